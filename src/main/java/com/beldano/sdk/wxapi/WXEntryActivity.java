package com.beldano.sdk.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.beldano.sdk.Constants;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import sdk.weichat.extension.WeChatExtension;
import sdk.weichat.pay.WeChatRecharge;

/**
 * 接收微信回调的透明页面：微信登录授权（SendAuth.Resp）交给 WeChatExtension.onResp，
 * 微信支付结果（COMMAND_PAY_BY_WX）交给 WeChatRecharge.PayResult，处理完即关闭。
 * 宿主在自己包名下以 activity-alias 声明 .wxapi.WXEntryActivity 和 .wxapi.WXPayEntryActivity 指向本类。
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        // handleIntent 返回 false 表示这不是微信发来的回调，没有回调会到来，直接关闭。
        if (!WXAPIFactory.createWXAPI(this, Constants.WX_APP_ID).handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        if (baseResp instanceof SendAuth.Resp) {
            WeChatExtension.onResp(baseResp);
        } else if (baseResp != null && baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            WeChatRecharge.PayResult(baseResp);
        }
        finish();
    }
}
