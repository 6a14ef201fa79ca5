/*
 * Shows a confirm-or-cancel exit dialog whose buttons report to an ExitListener; confirming also
 * ends the process.
 */
package com.beldano.sdk.ui.dialog;

import android.app.Activity;
import android.view.KeyEvent;

import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.callback.ExitListener;
import com.beldano.sdk.util.ClickUtils;
import com.beldano.sdk.util.ResourceUtil;

public class ExitGameDialog {
    private BaseDialog exitGameDialog;

    public void show(Activity activity, ExitListener exitListener) {
        // Rapid repeat taps are ignored, so a double tap does not build two dialogs.
        if (ClickUtils.isFastClick()) {
            return;
        }

        dismiss();

        exitGameDialog = new BaseDialog.Builder(activity, "aw_dialog_exit_game", getClass().getName()).widthDp(320)
                .addViewOnclick(ResourceUtil.getId(activity, "tv_cancel"), view -> {
                    // 取消
                    dismiss();
                    exitListener.onCancel();
                })
                .addViewOnclick(ResourceUtil.getId(activity, "tv_confirm"), view -> {
                    // 确定
                    dismiss();
                    exitListener.onSuccess();
                    // System.exit(0) runs right after onSuccess returns, so anything the listener
                    // must finish has to happen synchronously inside onSuccess.
                    System.exit(0);
                })
                .build();
        exitGameDialog.show();
        // Consuming the back key means the dialog closes through one of its two buttons, not
        // through back.
        exitGameDialog.setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);
    }

    private void dismiss() {
        if (exitGameDialog != null) {
            exitGameDialog.dismiss();
        }
    }

}
