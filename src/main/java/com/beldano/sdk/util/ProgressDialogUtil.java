/*
 * Keeps at most one Dialog at a time in a singleton: show replaces a dialog owned by another
 * activity, and close dismisses it. runOnMain moves all dialog work to the main thread, so the
 * dialog field is only touched there.
 */
package com.beldano.sdk.util;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.Window;
import android.widget.ProgressBar;

/** The one shared "loading" dialog (a ProgressBar) shown while a request runs; usable from any thread. */
public class ProgressDialogUtil {

    private static final ProgressDialogUtil INSTANCE = new ProgressDialogUtil();

    private Dialog dialog;

    private ProgressDialogUtil() {
    }

    public static ProgressDialogUtil getInstance() {
        return INSTANCE;
    }

    /** One already showing on the activity is kept. */
    public void show(Activity activity) {
        runOnMain(() -> {
            if (ContextUtil.isDestroy(activity)) {
                return;
            }
            // Repeated show calls for the same activity keep the dialog already visible; a
            // different activity gets a fresh one.
            if (dialog != null && dialog.isShowing() && dialog.getOwnerActivity() == activity) {
                return;
            }
            dismissDialog();
            dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(new ProgressBar(activity));
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Back presses and outside taps cannot remove it, so only close or another show ends
            // it.
            dialog.setCancelable(false);
            dialog.setOwnerActivity(activity);
            dialog.show();
        });
    }

    public void close() {
        runOnMain(this::dismissDialog);
    }

    private void dismissDialog() {
        if (dialog == null) {
            return;
        }
        // Dismissing is skipped for a destroyed owner, but the field is cleared either way, so the
        // next show starts fresh.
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
