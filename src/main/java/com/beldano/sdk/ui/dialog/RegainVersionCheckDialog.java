/*
 * Shows a dialog the back key cannot close, whose button closes it and runs
 * HttpClient.checkVersion again for the user saved in MMKVUtils. A static field holds the current
 * dialog, so show first closes any earlier copy.
 */
package com.beldano.sdk.ui.dialog;

import android.app.Activity;
import android.view.KeyEvent;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.net.HttpClient;
import com.beldano.sdk.util.ClickUtils;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.ResourceUtil;

/**
 * 版本检查失败时的提示，可重新检查。
 */
public class RegainVersionCheckDialog {

    private static BaseDialog regainVersionCheckDialog;
    private final Activity activity = AwSDK.mActivity;

    public void show() {
        dismiss();
        regainVersionCheckDialog = new BaseDialog.Builder(activity, "aw_dialog_regain_version_check", getClass().getName())
                .widthDp(320)
                .addViewOnclick(ResourceUtil.getId(activity, "tv_regain"), view -> {
                    // Fast repeat taps return before the dialog closes, so only one check is
                    // started per visible dialog.
                    if (ClickUtils.isFastClick()) {
                        return;
                    }
                    // 已注销时不再检查
                    dismiss();
                    LoginResultBean.DataBean userInfo = MMKVUtils.getUserInfo();
                    if (userInfo != null) {
                        HttpClient.checkVersion(userInfo);
                    }
                })
                .build();
        regainVersionCheckDialog.show();
        // Returning true for the back key consumes it, so the retry button is the only way to
        // leave this dialog.
        regainVersionCheckDialog.setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);
    }

    private static void dismiss() {
        if (regainVersionCheckDialog != null) {
            regainVersionCheckDialog.dismiss();
        }
    }
}
