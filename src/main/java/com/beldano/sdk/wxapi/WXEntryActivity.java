/*
 * Activity that receives WeChat OpenSDK callbacks. Each intent, whether it arrives at creation or
 * through onNewIntent, is passed to a newly created IWXAPI with this activity as the handler.
 * Login answers go to WeChatExtension and payment answers go to WeChatRecharge. The activity
 * finishes after any callback, and also when the API cannot handle the intent.
 */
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
 * 接收微信登录和支付回调的透明页面（宿主以 activity-alias .wxapi.WXEntryActivity/WXPayEntryActivity 指向它）。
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
        // setIntent keeps getIntent in step with the latest callback when this instance is reused.
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        // 不是微信发来的回调时不会有 onReq/onResp，直接关闭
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
        // Login answers are matched by class first; other responses are routed by command type.
        // Any other kind is dropped, but the activity still finishes.
        if (baseResp instanceof SendAuth.Resp) {
            WeChatExtension.onResp(baseResp);
        } else if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            WeChatRecharge.payResult(baseResp);
        }
        finish();
    }
}
