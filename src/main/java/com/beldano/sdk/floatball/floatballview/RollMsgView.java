/*
 * A strip view added once to AwSDK.parentLayout and kept hidden until show is called. show first
 * honours a user close. Next it prefers a non-empty fixedMsg when fixed notification is on, shown
 * centred as a repeating marquee. Otherwise it takes the next non-empty entry of rollMsgList and
 * slides it from the right edge past the left at a fixed dp speed, chaining to the next entry when
 * each slide ends. The static fields are shared state written from outside. setY places the strip
 * beside the ball.
 */
package com.beldano.sdk.floatball.floatballview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.Constants;
import com.beldano.sdk.floatball.FloatBallHelper;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.ResourceUtil;

import java.util.List;

/**
 * 悬浮球旁的滚动公告条：rollMsgList 从 mCount 起逐条滚过一次，有固定通知（fixedMsg）时改为固定显示。
 */
public class RollMsgView {
    /**
     * Static, so these values outlive any one instance and are read afresh on every show call.
     */
    public static volatile boolean isShow;
    public static volatile boolean isClickClose;
    public static volatile boolean isFixationNotify;
    public static volatile String fixedMsg;
    public static volatile List<String> rollMsgList;
    public static volatile int mCount;

    /**
     * At density 3 this is dp(60) = 180 px per second.
     */
    private static final int ROLL_SPEED_DP_PER_SECOND = 60;

    private final View rootView;
    private final FrameLayout flMsg;
    private final TextView tvMsg;
    private final float density;
    // 正在滚动的动画，没有滚动时为 null
    private ObjectAnimator rollAnimator;
    /**
     * The fixed message now on screen, or null while rolling or hidden; lets show skip
     * redisplaying the same notice.
     */
    private String showingFixedMsg;

    public RollMsgView(Activity activity) {
        density = activity.getResources().getDisplayMetrics().density;
        rootView = LayoutInflater.from(activity).inflate(ResourceUtil.getLayoutId(activity, "aw_view_roll_msg"), null);
        flMsg = rootView.findViewById(ResourceUtil.getId(activity, "fl_msg"));
        tvMsg = rootView.findViewById(ResourceUtil.getId(activity, "tv_msg"));
        flMsg.setOnClickListener(view -> {
            MMKVUtils.saveEventData(Constants.EventKey.APP_CLICK_ROLL_MSG);
            FloatBallHelper.get().showWebDialog(FloatBallHelper.FLOAT_URL);
        });
        rootView.findViewById(ResourceUtil.getId(activity, "iv_close")).setOnClickListener(view -> {
            MMKVUtils.saveEventData(Constants.EventKey.APP_CLOSE_ROLL_MSG);
            isClickClose = true;
            hide();
        });
        // Full width and 28 dp high; setY below fills in the margins relative to the ball.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(28));
        params.gravity = Gravity.TOP | Gravity.START;
        rootView.setVisibility(View.GONE);
        AwSDK.parentLayout.addView(rootView, params);
        setY();
    }

    /**
     * @param isShowFixation 为 true 时已在显示的同一通知保持不动，为 false（新通知）时重新显示
     */
    public void show(boolean isShowFixation) {
        // After the close button sets isClickClose, every show call hides the strip for as long as
        // the flag stays true.
        if (isClickClose) {
            hide();
            return;
        }
        String msg = fixedMsg;
        if (isFixationNotify && !Kits.Empty.check(msg)) {
            // Skips only when asked to keep the notice and the same text is already visible;
            // otherwise showFixed restarts it and cancels any roll.
            if (isShowFixation && msg.equals(showingFixedMsg) && rootView.getVisibility() == View.VISIBLE) {
                return;
            }
            showFixed(msg);
            return;
        }
        // A roll that is already running carries on instead of starting over.
        if (rollAnimator != null && rootView.getVisibility() == View.VISIBLE) {
            return;
        }
        rollNext();
    }

    /**
     * 与球心同高，在球朝屏幕中间的一侧。
     */
    public void setY() {
        FloatBall floatBall = FloatBallHelper.get().floatBall;
        ViewGroup.MarginLayoutParams ballParams = FloatBallHelper.get().getLayoutParams();
        if (floatBall == null || ballParams == null) return;
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) rootView.getLayoutParams();
        // Uses the ball's centre, as FloatBall.stickToEdge does, so the strip sits on the side
        // facing the middle, offset by one ball width.
        boolean isBallOnLeft = ballParams.leftMargin + ballParams.width / 2 < floatBall.mScreenWidth / 2;
        // Centres the strip vertically on the ball: with a ball top of 600, a height of 144 and a
        // strip of 84, the top is 600 + 30 = 630. The max keeps it from rising above the parent.
        params.topMargin = Math.max(0, ballParams.topMargin + (ballParams.height - params.height) / 2);
        params.leftMargin = isBallOnLeft ? ballParams.width : 0;
        params.rightMargin = isBallOnLeft ? 0 : ballParams.width;
        rootView.setLayoutParams(params);
    }

    public void hide() {
        stopRoll();
        showingFixedMsg = null;
        rootView.setVisibility(View.GONE);
    }

    private void showFixed(String msg) {
        showText(msg, ViewGroup.LayoutParams.MATCH_PARENT, 0);
        showingFixedMsg = msg;
        tvMsg.setGravity(Gravity.CENTER);
        tvMsg.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        tvMsg.setMarqueeRepeatLimit(-1);
        tvMsg.setSelected(true);
    }

    private void rollNext() {
        List<String> list = rollMsgList;
        String msg = null;
        // Skips empty entries, each advancing mCount. A null list or an index past the end leaves
        // msg empty, which hides the strip.
        while (list != null && mCount < list.size() && Kits.Empty.check(msg)) {
            msg = list.get(mCount);
            mCount++;
        }
        if (Kits.Empty.check(msg)) {
            hide();
            return;
        }
        roll(msg);
    }

    private void roll(String msg) {
        // The measured text plus padding becomes the view's width, so the whole line fits on one
        // row while it slides.
        int textWidth = (int) Math.ceil(tvMsg.getPaint().measureText(msg)) + tvMsg.getPaddingLeft() + tvMsg.getPaddingRight();
        // Before layout flMsg has zero width, so the display width is used instead.
        int stripWidth = flMsg.getWidth() > 0 ? flMsg.getWidth() : rootView.getResources().getDisplayMetrics().widthPixels;
        showText(msg, textWidth, stripWidth);
        tvMsg.setSelected(false);
        tvMsg.setEllipsize(null);
        tvMsg.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        // Slides from just past the right edge to fully past the left: with a strip of 1080 and
        // text of 420, from 1080 to -420.
        rollAnimator = ObjectAnimator.ofFloat(tvMsg, "translationX", stripWidth, -textWidth);
        rollAnimator.setInterpolator(new LinearInterpolator());
        // Duration is total distance over speed: (1080 + 420) * 1000 / 180 = 8333 ms at density 3.
        rollAnimator.setDuration((stripWidth + textWidth) * 1000L / dp(ROLL_SPEED_DP_PER_SECOND));
        rollAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // stopRoll 取消的动画已不是 rollAnimator
                if (animation == rollAnimator) {
                    rollAnimator = null;
                    rollNext();
                }
            }
        });
        rollAnimator.start();
    }

    private void showText(String msg, int width, int translationX) {
        // Every display goes through here, so any running roll is cancelled first; showFixed sets
        // showingFixedMsg again after this clears it.
        stopRoll();
        showingFixedMsg = null;
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) tvMsg.getLayoutParams();
        params.width = width;
        tvMsg.setLayoutParams(params);
        tvMsg.setTranslationX(translationX);
        tvMsg.setText(msg);
        rootView.setVisibility(View.VISIBLE);
    }

    private void stopRoll() {
        if (rollAnimator != null) {
            ObjectAnimator animator = rollAnimator;
            // Cleared before cancel, because cancel runs onAnimationEnd at once, and the end
            // listener must not start the next message for a stopped roll.
            rollAnimator = null;
            animator.cancel();
        }
    }

    /**
     * Rounds to the nearest pixel: 28 dp at density 3 is 84.5, which becomes 84.
     */
    private int dp(int value) {
        return (int) (value * density + 0.5f);
    }
}
