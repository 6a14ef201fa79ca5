/*
 * Shows an update prompt for a CheckVersionBean.DataBean, unless the last prompt time kept in
 * MMKVUtils (in seconds) is within notice_mode days. When it does show, it records the current
 * time and fills in the title and message. The update button opens update_url in a browser. The
 * back key is swallowed, and the cancel button is hidden when update_type is 2.
 */
package com.beldano.sdk.ui.dialog;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.bean.CheckVersionBean;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.ResourceUtil;

public class VersionUpdateDialog {
    /**
     * Seconds in a day (86400), matching the second-based timestamps used below.
     */
    private final static long A_DAY_TIME = 24 * 60 * 60;

    private BaseDialog versionUpdateDialog;

    private final Activity activity;

    public VersionUpdateDialog() {
        this.activity = AwSDK.mActivity;
    }

    public void show(final CheckVersionBean.DataBean dataBean) {
        dismiss();
        // The prompt is skipped only when notice_mode and the stored time are both positive and
        // stored time + notice_mode*86400 is still ahead of now. For example, with notice_mode 1,
        // last shown at 1000 s and now at 50000 s, 87400 > 50000, so it returns. A notice_mode of
        // 0 or a stored time of 0 always shows the prompt.
        long lastShowVersionDialogTime = MMKVUtils.getLastShowVersionDialogTime();
        long nowSeconds = System.currentTimeMillis() / 1000;
        // 启动提醒时间
        if (dataBean.notice_mode > 0 && lastShowVersionDialogTime > 0
                && dataBean.notice_mode * A_DAY_TIME + lastShowVersionDialogTime > nowSeconds) {
            LogTool.e("不在提醒时间内");
            return;
        }
        // The time is recorded before the dialog is built, so the next suppression window counts
        // from this showing.
        MMKVUtils.resetShowVersionDialogTime(nowSeconds);
        versionUpdateDialog = new BaseDialog.Builder(activity, "aw_dialog_version_update", getClass().getName())
                .widthDp(320)
                .addViewOnclick(ResourceUtil.getId(activity, "tv_update"), view -> Kits.App.openBrowser(activity, dataBean.update_url))
                .addViewOnclick(ResourceUtil.getId(activity, "tv_cancel"), view -> dismiss())
                .build();
        versionUpdateDialog.show();
        // Returning true for KEYCODE_BACK consumes it, so back cannot close the dialog. Other keys
        // pass through.
        versionUpdateDialog.setOnKeyListener((dialogInterface, keyCode, keyEvent) -> keyCode == KeyEvent.KEYCODE_BACK);

        TextView tv_title = versionUpdateDialog.findViewById(ResourceUtil.getId(activity, "tv_title"));
        EditText tv_msg = versionUpdateDialog.findViewById(ResourceUtil.getId(activity, "tv_msg"));
        TextView tv_cancel = versionUpdateDialog.findViewById(ResourceUtil.getId(activity, "tv_cancel"));

        tv_title.setText("发现新版本：v" + dataBean.version_name);
        tv_msg.setText(dataBean.update_info);
        // 强制更新
        tv_cancel.setVisibility(dataBean.update_type == 2 ? View.GONE : View.VISIBLE);
    }

    private void dismiss() {
        if (versionUpdateDialog != null) {
            versionUpdateDialog.dismiss();
        }
    }
}
