package com.beldano.sdk;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.example.ExampleActivity;
import com.beldano.sdk.example.StandIns;
import com.beldano.sdk.util.ClickUtils;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.ResourceUtil;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertTrue;

/**
 * Starts the example game against the stand-in servers (each test class runs in its own JVM, as
 * the SDK keeps its state in statics) and plays the user's part on the SDK's dialogs.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkFlow {

    protected ExampleActivity game;

    @Before
    public void startGame() throws Exception {
        StandIns.start();
        game = Robolectric.buildActivity(ExampleActivity.class).setup().get();
        assertTrue("login dialog", waitFor("MainLoginDialog"));
    }

    protected static boolean waitUntil(java.util.function.BooleanSupplier condition) throws InterruptedException {
        return StandIns.waitUntil(condition, 15000);
    }

    /** The SDK's dialog on top, the progress dialog aside. */
    protected static BaseDialog showing() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i) instanceof BaseDialog && shown.get(i).isShowing()) {
                return (BaseDialog) shown.get(i);
            }
        }
        return null;
    }

    protected static boolean waitFor(String dialogName) throws InterruptedException {
        return waitUntil(() -> showing() != null && showing().className.endsWith("." + dialogName));
    }

    protected <T extends View> T view(String id) {
        return showing().findViewById(ResourceUtil.getId(game, id));
    }

    protected void type(String id, String text) {
        ((EditText) view(id)).setText(text);
    }

    /** A user's tap, never a double tap. */
    protected void click(String id) {
        ClickUtils.lastClickTime = 0;
        view(id).performClick();
    }

    /** Clicks the login type of that name in the main login dialog's list. */
    protected void clickLoginType(String name) {
        RecyclerView list = view("recyclerView");
        ClickUtils.lastClickTime = 0;
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View item = list.findViewHolderForAdapterPosition(i).itemView;
            ArrayList<View> found = new ArrayList<>();
            item.findViewsWithText(found, name, View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) {
                item.performClick();
                return;
            }
        }
        throw new AssertionError("no login type " + name);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** What the example's listeners received, in order. */
    protected static List<String> heard() {
        return ShadowLog.getLogsForTag(ExampleActivity.TAG).stream().map(log -> log.msg).collect(Collectors.toList());
    }

    /** Waits for the listeners to hear a message starting with prefix, then forgets what they heard. */
    protected static boolean heard(String prefix) throws InterruptedException {
        boolean heard = waitUntil(() -> heard().stream().anyMatch(msg -> msg.startsWith(prefix)));
        ShadowLog.clear();
        return heard;
    }

    /** Registers or logs in from the login dialog; what was heard is kept (password secret1). */
    protected void login(String account, boolean register) throws Exception {
        clickLoginType("账号登录");
        assertTrue(waitFor("AccountLoginDialog"));
        if (register) {
            click("tv_register");
            assertTrue(waitFor("AccountRegisterDialog"));
        }
        type("et_account", account);
        type("et_pw", "secret1");
        click(register ? "tv_register" : "tv_login");
        assertTrue(waitUntil(() -> heard().contains("onLoginSuccess: account=" + account + ", token=" + MMKVUtils.getToken())));
    }
}
