package com.beldano.sdk.util;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * The one shared "loading" dialog: a spinning ProgressBar on the given activity, shown while a
 * request runs and closed when its answer (or failure) arrives. Calls from other threads are
 * moved to the main thread.
 */
public class ProgressDialogUtil {

    private static final ProgressDialogUtil INSTANCE = new ProgressDialogUtil();

    private Dialog dialog;

    private ProgressDialogUtil() {
    }

    public static ProgressDialogUtil getInstance() {
        return INSTANCE;
    }

    /**
     * Shows the dialog on the activity; one already showing there is kept.
     */
    public void show(Activity activity) {
        runOnMain(() -> {
            if (ContextUtil.isDestroy(activity)) {
                return;
            }
            if (dialog != null && dialog.isShowing() && dialog.getOwnerActivity() == activity) {
                return;
            }
            dismissDialog();
            Dialog progressDialog = new Dialog(activity);
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.setContentView(new ProgressBar(activity));
            Window window = progressDialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setOwnerActivity(activity);
            dialog = progressDialog;
            progressDialog.show();
        });
    }

    public void close() {
        runOnMain(this::dismissDialog);
    }

    private void dismissDialog() {
        if (dialog == null) {
            return;
        }
        if (dialog.isShowing() && !ContextUtil.isDestroy(dialog.getOwnerActivity())) {
            dialog.dismiss();
        }
        dialog = null;
    }

    private static void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MainLooper.getInstance().post(runnable);
        }
    }
}
