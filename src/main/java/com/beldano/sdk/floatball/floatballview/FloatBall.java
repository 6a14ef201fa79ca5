/*
 * A ball view that adds itself to the Builder's parent at construction and is positioned only by
 * its left and top margins. A touch down cancels any pending sleep and stops an edge animation. A
 * tap that stays within the touch slop wakes the ball and fires the click listener. A drag moves
 * the ball, clamped inside the parent, and on release animates it to the nearer side. After each
 * stick or wake, a delayed sleep pushes half the ball past that edge and dims it. Every clamped
 * move asks RollMsgHelper to realign the message strip.
 */
package com.beldano.sdk.floatball.floatballview;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.beldano.sdk.Constants;
import com.beldano.sdk.floatball.RollMsgHelper;
import com.beldano.sdk.util.ResourceUtil;

/**
 * 悬浮球：可拖动、松手吸附到左右边、静止 3 秒后半藏进边缘并变淡；位置是它的 leftMargin/topMargin。
 */
public class FloatBall extends ImageView {
    // Constants.FloatBallType 之一，由服务端配置决定
    public static volatile String type = Constants.FloatBallType.TYPE_COMMON;

    /**
     * Delay before sleep. stickToEdge adds the 200 ms animation to it, so the ball rests for 3 s
     * after it lands.
     */
    private static final long SLEEP_DELAY_MS = 3000;
    private static final long STICK_DURATION_MS = 200;

    // 球可活动的区域（父布局）的宽高
    public int mScreenWidth;
    public int mScreenHeight;

    private final ViewGroup parentLayout;
    private final int touchSlop;
    /**
     * A single shared Runnable, so removeCallbacks in awake can cancel exactly the sleep that was
     * posted.
     */
    private final Runnable sleepRunnable = this::sleep;
    private ValueAnimator stickAnimator;
    /**
     * Starts on the left, matching the zero left margin of the new layout params.
     */
    private boolean isLeftSide = true;
    private boolean isDragging;
    private float downRawX;
    private float downRawY;
    private int downLeft;
    private int downTop;

    private FloatBall(Builder builder) {
        super(builder.activity);
        parentLayout = builder.parentLayout;
        touchSlop = ViewConfiguration.get(builder.activity).getScaledTouchSlop();
        setScaleType(ScaleType.FIT_CENTER);
        setOnClickListener(builder.onClickListener);
        updateImage();
        updateScreenSize();
        // 48 dp rounded to pixels; at density 3.0 this is 144.5, which becomes 144 px.
        int size = (int) (48 * getResources().getDisplayMetrics().density + 0.5f);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size);
        params.gravity = Gravity.TOP | Gravity.START;
        // Starts one third of the way down the parent (or the display, if the parent has no size
        // yet), at left margin 0.
        params.topMargin = mScreenHeight / 3;
        // From here on, every position change edits these params; params() casts them back to
        // FrameLayout.LayoutParams.
        parentLayout.addView(this, params);
    }

    /**
     * Shows the ball fully at its current side and top, then queues sleep again; a tap also ends
     * up here.
     */
    public void wakeUp() {
        awake();
        updateImage();
        FrameLayout.LayoutParams params = params();
        moveTo(isLeftSide ? 0 : mScreenWidth - params.width, params.topMargin);
        // awake has already removed any earlier pending sleep, so only this one stays queued.
        postDelayed(sleepRunnable, SLEEP_DELAY_MS);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        FrameLayout.LayoutParams params = params();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                awake();
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                downLeft = params.leftMargin;
                downTop = params.topMargin;
                isDragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downRawX;
                float dy = event.getRawY() - downRawY;
                // Movement is ignored until the finger has gone the slop distance, so small jitter
                // still counts as a tap. With a slop of 24 px, a move of (10, 15) has a length of
                // about 18 and is ignored.
                if (!isDragging && Math.hypot(dx, dy) < touchSlop) {
                    return true;
                }
                isDragging = true;
                // Offsets are measured from the down point and added to the margins saved at down,
                // so rounding does not accumulate across events.
                moveTo(downLeft + (int) dx, downTop + (int) dy);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A cancel is handled like the end of a drag: the ball snaps to an edge and queues
                // sleep instead of firing a click.
                if (isDragging || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                    isDragging = false;
                    stickToEdge();
                } else {
                    wakeUp();
                    performClick();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void moveTo(int left, int top) {
        FrameLayout.LayoutParams params = params();
        // Keeps the ball wholly inside the parent: with a width of 1080 and a 144 px ball, left
        // stays within 0 to 936.
        params.leftMargin = Math.max(0, Math.min(left, mScreenWidth - params.width));
        params.topMargin = Math.max(0, Math.min(top, mScreenHeight - params.height));
        setLayoutParams(params);
        RollMsgHelper.get().setY();
    }

    private void stickToEdge() {
        FrameLayout.LayoutParams params = params();
        // The side is chosen by the ball's centre against the parent's middle. A left margin of
        // 500 puts the centre at 572, which is not below 540, so the ball sticks right at 936.
        isLeftSide = params.leftMargin + params.width / 2 < mScreenWidth / 2;
        int target = isLeftSide ? 0 : mScreenWidth - params.width;
        stickAnimator = ValueAnimator.ofInt(params.leftMargin, target);
        stickAnimator.setDuration(STICK_DURATION_MS);
        // Each frame re-reads the current top margin, so the animation moves only horizontally.
        stickAnimator.addUpdateListener(animation -> moveTo((int) animation.getAnimatedValue(), params().topMargin));
        stickAnimator.start();
        // 吸附结束 3 秒后休眠，期间按下由 awake() 取消
        postDelayed(sleepRunnable, STICK_DURATION_MS + SLEEP_DELAY_MS);
    }

    private void awake() {
        removeCallbacks(sleepRunnable);
        if (stickAnimator != null) {
            stickAnimator.cancel();
            stickAnimator = null;
        }
        updateScreenSize();
        setAlpha(1f);
    }

    private void sleep() {
        if (isDragging) return;
        FrameLayout.LayoutParams params = params();
        // Writes margins beyond the parent directly, bypassing moveTo's clamp. Half of 144 is 72,
        // so the left sleep uses -72 and the right sleep 1080 - 72 = 1008.
        params.leftMargin = isLeftSide ? -params.width / 2 : mScreenWidth - params.width / 2;
        setLayoutParams(params);
        setAlpha(0.5f);
    }

    private void updateImage() {
        // The image is picked by the type name; if that drawable is missing (id 0), the common one
        // is used.
        int resId = ResourceUtil.getMipmapId(getContext(), "aw_float_ball_" + type);
        if (resId == 0) {
            resId = ResourceUtil.getMipmapId(getContext(), "aw_float_ball_" + Constants.FloatBallType.TYPE_COMMON);
        }
        setImageResource(resId);
    }

    /**
     * 父布局还没有布局时取屏幕宽高。
     */
    private void updateScreenSize() {
        if (parentLayout.getWidth() > 0 && parentLayout.getHeight() > 0) {
            mScreenWidth = parentLayout.getWidth();
            mScreenHeight = parentLayout.getHeight();
        } else {
            mScreenWidth = getResources().getDisplayMetrics().widthPixels;
            mScreenHeight = getResources().getDisplayMetrics().heightPixels;
        }
    }

    private FrameLayout.LayoutParams params() {
        return (FrameLayout.LayoutParams) getLayoutParams();
    }

    public static class Builder {
        private final Activity activity;
        private final ViewGroup parentLayout;
        private View.OnClickListener onClickListener;

        public Builder(Activity activity, ViewGroup parentLayout) {
            this.activity = activity;
            this.parentLayout = parentLayout;
        }

        public Builder setOnClickListener(View.OnClickListener onClickListener) {
            this.onClickListener = onClickListener;
            return this;
        }

        public FloatBall build() {
            return new FloatBall(this);
        }
    }
}
