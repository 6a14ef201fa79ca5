/*
 * Shows a "network not connected" dialog through the static show() and close() methods, which both
 * act on one shared instance. The dialog field is static and volatile, and a new dialog is built
 * only when none is showing. The retry button closes the dialog only when Kits.isNetConnected
 * reports a connection; otherwise it shows an error toast. The back key is consumed, so only retry
 * or close() can remove it.
 */
package com.beldano.sdk.ui.dialog;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.util.ClickUtils;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;

/**
 * 网络未连接提示
 */
public class NetworkHintDialog {

    /**
     * One shared instance. Its activity is read from AwSDK.mActivity again at each show, so a
     * recreated game activity gets the dialog.
     */
    private static final NetworkHintDialog networkHintDialog = new NetworkHintDialog();
    private static volatile BaseDialog dialog;
    private Activity activity;

    public NetworkHintDialog() {
        this.activity = AwSDK.mActivity;
    }

    public static void show() {
        networkHintDialog.checkShow();
    }

    public static void close() {
        networkHintDialog.dismiss();
    }

    private void checkShow() {
        // Repeated show() calls while the dialog is visible return here, so dialogs never stack.
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        activity = AwSDK.mActivity;

        dialog = new BaseDialog.Builder(activity, "aw_dialog_network_hint", getClass().getName())
                .widthDp(320)
                .addViewOnclick(ResourceUtil.getId(activity, "tv_regain"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Repeated fast taps on retry are ignored before the network is checked.
                        if (ClickUtils.isFastClick()) {
                            return;
                        }
                        if (!Kits.isNetConnected(activity)) {
                            ToastUtil.toast("网络错误");
                            return;
                        }
                        NetworkHintDialog.this.dismiss();
                    }
                })
                .build();

        dialog.show();
        // Returning true for BACK keeps the dialog open until the network check passes or close()
        // is called.
        dialog.setOnKeyListener((dialog, keyCode, event) -> {
            return keyCode == KeyEvent.KEYCODE_BACK;
        });
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
