/*
 * Shows a playtime-limit notice whose only button logs the user out, unless the host app has
 * registered its own handler. show does all its work in a Runnable posted through MainLooper;
 * there, a set AwSDK.showIndulgeHintListener takes over and no dialog is built.
 */
package com.beldano.sdk.ui.dialog;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.TextView;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.ui.present.LoginPresent;
import com.beldano.sdk.util.MainLooper;
import com.beldano.sdk.util.ResourceUtil;

public class IndulgeHintDialog {
    private BaseDialog indulgeHintDialog;

    private final Activity activity = AwSDK.mActivity;

    public void show(String msg) {
        MainLooper.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (AwSDK.showIndulgeHintListener != null) {
                    AwSDK.showIndulgeHintListener.showIndulgeHint();
                    // The message text is not passed to the host's listener.
                    return;
                }

                dismiss();
                indulgeHintDialog = new BaseDialog.Builder(activity, "aw_dialog_indulge_hint", getClass().getName()).widthDp(320)
                        .addViewOnclick(ResourceUtil.getId(activity, "tv_confirm"), view -> {
                            // Logout is triggered with the SCREEN_TIME type before the dialog
                            // closes.
                            LoginPresent.handleLogout(Constants.LogoutType.SCREEN_TIME);
                            dismiss();
                        })
                        .build();
                indulgeHintDialog.show();
                // With back consumed, the confirm button is the way out of the dialog.
                indulgeHintDialog.setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);

                TextView tvMsg = indulgeHintDialog.findViewById(ResourceUtil.getId(activity, "tv_msg"));
                tvMsg.setText(msg);
            }
        });
    }

    private void dismiss() {
        if (indulgeHintDialog != null) {
            indulgeHintDialog.dismiss();
        }
    }

}
