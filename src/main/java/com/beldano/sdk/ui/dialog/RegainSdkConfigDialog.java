/*
 * Shows a dialog that the back key cannot close, whose only button asks SDKConfigPresent to fetch
 * the configuration again with its first argument set to true. The dialog is kept in a static
 * field, so opening a new one first closes any earlier one.
 */
package com.beldano.sdk.ui.dialog;

import android.app.Activity;
import android.view.KeyEvent;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.ui.present.SDKConfigPresent;
import com.beldano.sdk.util.ClickUtils;
import com.beldano.sdk.util.ResourceUtil;

/**
 * 获取 SDK 配置失败（或没有可用的支付方式）时的提示，可重新获取。
 */
public class RegainSdkConfigDialog {

    private static BaseDialog regainSdkConfigDialog;
    private final Activity activity = AwSDK.mActivity;

    public void show() {
        dismiss();
        regainSdkConfigDialog = new BaseDialog.Builder(activity, "aw_dialog_regain_sdk_config", getClass().getName())
                .widthDp(320)
                .addViewOnclick(ResourceUtil.getId(activity, "tv_regain"), view -> {
                    if (ClickUtils.isFastClick()) {
                        return;
                    }
                    dismiss();
                    // Closing before the new fetch means this dialog is not left on screen while
                    // the request runs; fast repeat taps return earlier and send nothing.
                    SDKConfigPresent.getSdkConfig(true, null);
                })
                .build();
        regainSdkConfigDialog.show();
        // 没有配置 SDK 无法使用，返回键不关闭
        regainSdkConfigDialog.setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);
    }

    private static void dismiss() {
        if (regainSdkConfigDialog != null) {
            regainSdkConfigDialog.dismiss();
        }
    }
}
