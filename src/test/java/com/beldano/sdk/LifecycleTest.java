/*
 * Forwards the game activity's lifecycle through Instrumentation and checks the SDK's reactions:
 * pause and stop hide the banner and cancel the anti-addiction timer, start, resume and focus
 * bring both back; connectivity broadcasts raise and clear the network hint; exit's cancel and
 * confirm reach this class's ExitListener methods, with System.exit turned into an exception;
 * destroy tears down dialogs, ball and receiver, and a rebuilt activity gets the SDK again. The
 * exit list keeps callbacks in arrival order, and ClickUtils.lastClickTime is zeroed before each
 * guarded call so it is not dropped as a double tap.
 */
package com.beldano.sdk;

import android.app.Instrumentation;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;

import androidx.test.platform.app.InstrumentationRegistry;

import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.callback.ExitListener;
import com.beldano.sdk.example.ExampleActivity;
import com.beldano.sdk.floatball.FloatBallHelper;
import com.beldano.sdk.floatball.floatballview.FloatBall;
import com.beldano.sdk.receiver.NetworkReceiver;
import com.beldano.sdk.ui.present.AuthNamePresent;
import com.beldano.sdk.util.ClickUtils;
import com.tencent.smtt.sdk.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The game's lifecycle forwarded to the SDK, the network hint, exit and the teardown.
 */
public class LifecycleTest extends LoggedInFlow implements ExitListener {

    /**
     * Callback names and the intercepted exit status, in the order they happened.
     */
    private final List<String> exit = new ArrayList<>();

    @Test
    public void pauseFocusNetworkExitAndDestroy() throws Exception {
        assertTrue(waitFor("BannerDialog"));
        BaseDialog banner = showing();
        // The future is captured before pause because the static field is read again after resume,
        // and only this one must end up cancelled.
        Future<?> antiAddiction = AuthNamePresent.scheduledFuture;
        Instrumentation host = InstrumentationRegistry.getInstrumentation();
        host.callActivityOnPause(game);
        host.callActivityOnStop(game);
        assertFalse(banner.isShowing());
        assertTrue(antiAddiction.isCancelled());
        host.callActivityOnStart(game);
        host.callActivityOnResume(game);
        // Focus is delivered by hand; the banner is expected back only after it.
        game.onWindowFocusChanged(true);
        assertTrue(banner.isShowing());
        assertFalse(AuthNamePresent.scheduledFuture.isDone());

        ConnectivityManager manager = game.getSystemService(ConnectivityManager.class);
        // Saved so the connection can be restored after simulating none.
        NetworkInfo connected = manager.getActiveNetworkInfo();
        network(null);
        assertTrue(waitFor("NetworkHintDialog"));
        // With no network the retry only toasts and the hint stays open.
        click("tv_regain");
        assertEquals("网络错误", toast());
        shadowOf(manager).setActiveNetworkInfo(connected);
        click("tv_regain");
        // Once connected, the same retry closes the hint and the banner is on top again.
        assertEquals(banner, showing());
        network(null);
        assertTrue(waitFor("NetworkHintDialog"));
        // The broadcast alone, with no click, is enough to dismiss the hint.
        network(connected);
        assertEquals(banner, showing());

        ClickUtils.lastClickTime = 0;
        AwSDK.getInstance().exit(game, this);
        assertTrue(waitFor("ExitGameDialog"));
        click("tv_cancel");
        ClickUtils.lastClickTime = 0;
        AwSDK.getInstance().exit(game, this);
        assertTrue(waitFor("ExitGameDialog"));
        // Allows every permission but turns System.exit into a SecurityException carrying the
        // status, so confirming exit does not stop the test JVM; finally removes it whatever
        // happens.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            click("tv_confirm");
        } catch (SecurityException e) {
            exit.add(e.getMessage());
        } finally {
            System.setSecurityManager(null);
        }
        // Cancel from the first dialog, then onSuccess before the exit call with status 0.
        assertEquals(List.of("cancel", "success", "exit 0"), exit);

        ClickUtils.lastClickTime = 0;
        ball().performClick();
        assertTrue(waitFor("FloatBallHelper"));
        // The page is kept to prove the recreated activity gets a different WebView.
        WebView page = FloatBallHelper.get().webView;
        FloatBall oldBall = ball();
        host.callActivityOnDestroy(game);
        // Idling runs what destroy posted to the main looper before the teardown is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(banner.isShowing());
        assertEquals(View.GONE, oldBall.getVisibility());
        // After destroy no NetworkReceiver may remain registered on the application.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .noneMatch(wrapper -> wrapper.broadcastReceiver instanceof NetworkReceiver));

        // The game's activity is recreated: the SDK is initialized on it again, with the network
        // hint and a new float ball page.
        game = Robolectric.buildActivity(ExampleActivity.class).setup().get();
        // The SDK must now point at the new activity.
        assertEquals(game, AwSDK.mActivity);
        network(null);
        assertTrue(waitFor("NetworkHintDialog"));
        network(connected);
        AwSDK.getInstance().showFloatBall();
        assertTrue(waitUntil(() -> ball() != null && ball().getVisibility() == View.VISIBLE));
        ClickUtils.lastClickTime = 0;
        ball().performClick();
        assertTrue(waitFor("FloatBallHelper"));
        assertNotSame(page, FloatBallHelper.get().webView);
    }

    /** The connection changes; a single game shows the hint after its no-network time. */
    private void network(NetworkInfo info) {
        shadowOf(game.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(info);
        game.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The main looper is paused in Robolectric, so idleFor advances its clock 30 s and runs
        // anything posted with a delay up to that.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
    }

    @Override
    public void onSuccess() {
        exit.add("success");
    }

    @Override
    public void onCancel() {
        exit.add("cancel");
    }
}
