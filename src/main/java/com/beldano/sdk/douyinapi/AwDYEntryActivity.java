/*
 * Receives results from the Douyin open SDK. On creation and on each new intent, the intent is
 * handed to a shared DouYinOpenApi, created lazily, with this activity as the handler. onResp
 * reacts only to share results: it shows a toast for each known error code and, on success, may
 * relaunch the game activity. The activity then finishes.
 */
package com.beldano.sdk.douyinapi;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler;
import com.bytedance.sdk.open.aweme.common.model.BaseReq;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;
import com.bytedance.sdk.open.aweme.share.Share;
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory;
import com.beldano.sdk.AwSDK;
import com.beldano.sdk.base.BaseActivity;
import com.beldano.sdk.util.ContextUtil;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.ToastUtil;
import com.beldano.sdk.util.fastjson.FastJsonUtils;

import sdk.douyin.DYShare;

public class AwDYEntryActivity extends BaseActivity implements IApiEventHandler {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Handles the launching intent right away, since this activity exists only to relay the
        // SDK result.
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that later getIntent calls see the newest one.
        setIntent(intent);
        handleIntent(intent);
    }

    public void handleIntent(Intent intent) {
        // The API object is held statically in DYShare and created here only if nothing has set it
        // yet.
        if (DYShare.douYinOpenApi == null) {
            DYShare.douYinOpenApi = DouYinOpenApiFactory.create(this);
        }
        // This activity is passed as the IApiEventHandler, so the parsed result comes back through
        // onReq, onResp or onErrorIntent.
        DYShare.douYinOpenApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onErrorIntent(Intent intent) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        // 4：分享结果
        if (baseResp.getType() == 4) {
            // The cast relies on the type check above, which limits this branch to share
            // responses.
            Share.Response response = (Share.Response) baseResp;
            LogTool.d(FastJsonUtils.toJson(response));
            // Each listed code only shows a toast. Only 0 goes on to startGameActivity, and
            // unknown codes do nothing.
            switch (response.errorCode) {
                case 0://分享成功
                    ToastUtil.toast("分享成功");
                    startGameActivity();
                    break;
                case -1://未知错误
                    ToastUtil.toast("未知错误： " + response.errorMsg);
                    break;
                case -5://文件解析错误
                    ToastUtil.toast("文件解析错误： " + response.errorMsg);
                    break;
                case -4://第三方未获取分享权限或获取权限失败
                    ToastUtil.toast("第三方未获取分享权限或获取权限失败： " + response.errorMsg);
                    break;
                case -3://发送失败
                    ToastUtil.toast("发送失败： " + response.errorMsg);
                    break;
                case -2://取消分享
                    ToastUtil.toast("取消分享");
                    break;
                default:
                    break;
            }
        }
        // Runs for every response type, so the activity closes even when the result is ignored.
        finish();
    }

    private void startGameActivity() {
        // Proceeds only when ContextUtil.isDestroy reports AwSDK.mActivity as destroyed; otherwise
        // nothing is started.
        if (ContextUtil.isDestroy(AwSDK.mActivity)) {
            String gameActivityPath = AwSDK.mActivity.getClass().getName();
            if (!gameActivityPath.isEmpty()) {
                // The game activity is addressed by this app's package name plus the stored
                // activity's class name.
                ComponentName componentName = new ComponentName(getPackageName(), gameActivityPath);
                Intent intent = new Intent();
                intent.setComponent(componentName);
                startActivity(intent);
            }
        }
    }
}
