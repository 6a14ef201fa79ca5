/*
 * Shows a logout confirmation built with BaseDialog from a layout resource. The confirm button
 * calls HttpClient.logout and closes the dialog, and cancel only closes it. Taps on the logo image
 * are counted to flip LogTool.isDebug. The tap counter and window start are fields, so they carry
 * across taps for as long as this instance lives. show first dismisses any dialog this instance
 * already opened.
 */
package com.beldano.sdk.ui.dialog;

import android.app.Activity;
import android.util.Log;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.net.HttpClient;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.ResourceUtil;

public class SwitchAccountDialog {

    private BaseDialog switchAccountDialog;
    /**
     * Taps seen in the current 3000 ms window. It is reset to 0, together with startMillis, after
     * each toggle.
     */
    private int count = 0;
    private long startMillis = 0;

    private final Activity activity;

    public SwitchAccountDialog() {
        this.activity = AwSDK.mActivity;
    }

    public void show() {
        dismiss();
        switchAccountDialog = new BaseDialog.Builder(activity, "aw_dialog_switch_account", getClass().getName())
                .widthDp(320)
                .addViewOnclick(ResourceUtil.getId(activity, "tv_cancel"), view -> dismiss())
                .addViewOnclick(ResourceUtil.getId(activity, "tv_confirm"), view -> {
                    HttpClient.logout();
                    dismiss();
                })
                // 3 秒内连续点击 logo 5 次切换日志开关
                .addViewOnclick(ResourceUtil.getId(activity, "switch_iv_logo"), view -> {
                    long now = System.currentTimeMillis();
                    // A tap within 3000 ms of the window start adds to the count. Any other tap
                    // opens a new window and counts as 1. For example, taps at 0, 500, 1000, 1500
                    // and 2000 ms reach 5 and toggle logging, while a tap at 3500 ms restarts the
                    // count at 1.
                    if (startMillis != 0 && now - startMillis <= 3000) {
                        ++count;
                    } else {
                        startMillis = now;
                        count = 1;
                    }
                    if (count == 5) {
                        LogTool.isDebug = !LogTool.isDebug;
                        Log.d(LogTool.TAG_PUBLIC, LogTool.isDebug ? "打开日志" : "关闭日志");
                        count = 0;
                        startMillis = 0;
                    }
                })
                .build();
        switchAccountDialog.show();
    }

    private void dismiss() {
        if (switchAccountDialog != null) {
            switchAccountDialog.dismiss();
        }
    }
}
