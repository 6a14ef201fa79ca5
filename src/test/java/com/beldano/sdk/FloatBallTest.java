/*
 * Runs after LoggedInFlow's login, with a roll message and a RANK notice queued on the backend by
 * beforeLogin. The test walks the ball through the banner, the roll message list and notice text,
 * hide and show, and a drag that ends at the right edge. It then opens the page by a tap and
 * checks its token URL. Last it pays an Alipay order, logs out and logs in again, which shows the
 * ranking dialog and opens the ranking page. closePage taps beside the page and waits for the ball
 * to return.
 */
package com.beldano.sdk;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.beldano.sdk.bean.PayData;
import com.beldano.sdk.floatball.FloatBallHelper;
import com.beldano.sdk.floatball.floatballview.RollMsgView;
import com.beldano.sdk.util.MMKVUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.List;

import static com.beldano.sdk.example.StandIns.backend;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The ball after a login: banner, roll message and effect notice, hide/show, drag to an edge, its
 * page; after a paid order the next login shows the ranking.
 */
public class FloatBallTest extends LoggedInFlow {

    @Override
    protected void beforeLogin() {
        // Gives every media source an empty MediaInfo so that MediaPlayer calls do not fail on
        // unknown sources under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        backend.addRollMsg("roll one");
        backend.addShowEffect(Constants.NoticeMsgType.RANK, "fixed notice");
    }

    @Test
    public void ballBannerRollMsgPageAndRanking() throws Exception {
        assertTrue(waitFor("BannerDialog"));
        // The ball is attached directly to the game window's decor view.
        assertSame(game.getWindow().getDecorView(), ball().getParent());
        assertTrue(waitUntil(() -> List.of("roll one").equals(RollMsgView.rollMsgList)));
        click("iv_close");
        assertTrue(waitUntil(() -> showing() == null));
        TextView msg = gameView("tv_msg");
        assertTrue(waitUntil(() -> "fixed notice".equals(msg.getText().toString())));
        gameView("iv_close").performClick();
        // Closing the notice hides its grandparent container, not only the text view.
        assertEquals(View.GONE, ((View) msg.getParent().getParent()).getVisibility());

        AwSDK.getInstance().hintFloatBall();
        assertTrue(waitUntil(() -> ball().getVisibility() == View.GONE));
        AwSDK.getInstance().showFloatBall();
        assertTrue(waitUntil(() -> ball().getVisibility() == View.VISIBLE));
        long t = SystemClock.uptimeMillis();
        // Drags from x 10 to x 250 and releases; the ball should then settle with its left margin
        // equal to the screen width minus its width, which is the right edge.
        ball().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 200, 0));
        ball().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 250, 300, 0));
        ball().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 250, 300, 0));
        FrameLayout.LayoutParams at = (FrameLayout.LayoutParams) ball().getLayoutParams();
        assertTrue(waitUntil(() -> at.leftMargin == ball().mScreenWidth - at.width));

        ball().performClick();
        assertTrue(waitFor("FloatBallHelper"));
        // The page URL is FLOAT_URL followed by the token, gravity=bottom and standard=1, and the
        // ball is hidden while the page is open.
        assertEquals(FloatBallHelper.FLOAT_URL + "token=" + MMKVUtils.getToken() + "&gravity=bottom&standard=1",
                FloatBallHelper.get().webView.getUrl());
        assertEquals(View.GONE, ball().getVisibility());
        closePage();

        install("com.eg.android.AlipayGphone");
        PayData pay = new PayData();
        pay.amount = "6";
        pay.site_uid = "player01";
        AwSDK.getInstance().pay(pay);
        assertTrue(waitFor("PayDialog"));
        click("bt_alipay");
        // Waits until the order exists on the backend before marking it paid; the success callback
        // follows without a confirm click.
        assertTrue(waitUntil(() -> !backend.getOrders().isEmpty()));
        backend.markPaid(backend.getOrders().get(0).orderNo);
        assertTrue(heard("pay onSuccess"));
        AwSDK.getInstance().logout();
        assertTrue(waitFor("MainLoginDialog"));
        login("player01", false);
        assertTrue(waitFor("RankingDialog"));
        // The ranking dialog's title is expected to state first place.
        assertEquals("恭喜您获得第1名", ((TextView) view("tv_title")).getText().toString());
        click("tv_confirm");
        assertTrue(waitFor("FloatBallHelper"));
        // Confirming the ranking dialog opens the float page at RANKING_URL with the token.
        assertTrue(FloatBallHelper.get().webView.getUrl().startsWith(FloatBallHelper.RANKING_URL + "token="));
        closePage();
    }

    /** A tap beside the page closes it; the ball is back and no ranking is shown twice. */
    private void closePage() throws InterruptedException {
        click("float_layout");
        assertTrue(waitUntil(() -> showing() == null && ball().getVisibility() == View.VISIBLE));
    }
}
