/*
 * Starts the local servers, builds the example Activity and polls the main looper until the SDK
 * config flag is set and a MainLoginDialog is showing. It then prints that dialog's texts and
 * clicks the visitor entry in its RecyclerView. Finally it waits until the Activity's log holds an
 * onLoginSuccess line. showing finds the dialog on screen, texts and collect read its view tree
 * into one string.
 */
package com.beldano.sdk.example;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.util.ResourceUtil;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertTrue;

/**
 * Starts the stand-in servers and the example game under Robolectric (the host here), and prints
 * what the SDK shows and what the game's listeners receive (log lines tagged "example").
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    @Test
    public void start() throws Exception {
        // Sends captured Log output to standard out, so the listener lines appear in the run's
        // output.
        ShadowLog.stream = System.out;
        StandIns.start();
        Robolectric.buildActivity(ExampleActivity.class).setup();
        // Polls for up to 20 seconds and matches the dialog by the end of its className. The
        // config flag is also checked, so the login types printed and searched below come from the
        // fetched config.
        boolean shown = StandIns.waitUntil(() -> Constants.SDK_CONFIG_SUCCESS && showing() != null
                && showing().className.endsWith("MainLoginDialog"), 20000);
        BaseDialog dialog = showing();
        System.out.println("SDK config fetched: " + Constants.SDK_CONFIG_SUCCESS
                + ", login types: " + Constants.LOGIN_TYPE_LIST + ", pay types: " + Constants.PAY_TYPE_LIST);
        System.out.println("SDK shows: " + (dialog == null ? "nothing" : dialog.className + " " + texts(dialog)));
        assertTrue("the login dialog is shown", shown);

        // The player taps "快速游戏" (visitor login); the game's LoginListener logs what it receives.
        RecyclerView types = dialog.findViewById(ResourceUtil.getId(dialog.getContext(), "recyclerView"));
        // The click position is the index of LOGIN_VISITOR in LOGIN_TYPE_LIST, so this relies on
        // the adapter listing login types in that list's order.
        types.findViewHolderForAdapterPosition(Constants.LOGIN_TYPE_LIST.indexOf(Constants.LoginType.LOGIN_VISITOR)).itemView.performClick();
        assertTrue("the game hears the login", StandIns.waitUntil(() -> ShadowLog.getLogsForTag(ExampleActivity.TAG).stream()
                .anyMatch(log -> log.msg.startsWith("onLoginSuccess")), 20000));
        System.out.println("SDK shows: " + (showing() == null ? "nothing" : showing().className + " " + texts(showing())));
    }

    /**
     * Returns the first BaseDialog in ShadowDialog's shown list that is still showing, or null
     * when there is none.
     */
    static BaseDialog showing() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof BaseDialog && dialog.isShowing()) {
                return (BaseDialog) dialog;
            }
        }
        return null;
    }

    /**
     * Walks the window's decor view and wraps each visible, non-empty TextView text in brackets,
     * giving something like [Title][OK].
     */
    static StringBuilder texts(Dialog dialog) {
        StringBuilder out = new StringBuilder();
        collect(dialog.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View view, StringBuilder out) {
        // A view that is not visible is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append('[').append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
