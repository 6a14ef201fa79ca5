package com.beldano.sdk.floatball.floatballview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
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
 * 悬浮球：加在游戏页面 decor view（AwSDK.parentLayout，一个 FrameLayout）上的圆形图片。
 * 位置是它 FrameLayout.LayoutParams 的 leftMargin/topMargin（BannerDialog 按它们做收起动画）。
 * 可拖动，松手后吸附到最近的左边或右边；点一下交给 Builder 设定的监听。
 * 图片按 type（Constants.FloatBallType）取 mipmap "aw_float_ball_" + type。
 * 静止 3 秒后半藏进屏幕边缘并变淡（休眠），wakeUp() 让它重新完整显示。
 * 每次移动后调用 RollMsgHelper.setY()，让滚动公告条跟着球走。
 */
public class FloatBall extends ImageView {
    /**
     * 悬浮球类型，Constants.FloatBallType 之一，由服务端配置决定。
     */
    public static volatile String type = Constants.FloatBallType.TYPE_COMMON;

    private static final int SIZE_DP = 48;
    private static final long SLEEP_DELAY_MS = 3000;
    private static final long STICK_DURATION_MS = 200;
    private static final float SLEEP_ALPHA = 0.5f;

    /**
     * 球可活动的区域（父布局）的宽高，单位 px。
     */
    public int mScreenWidth;
    public int mScreenHeight;

    private final ViewGroup parentLayout;
    private final int touchSlop;
    private final Runnable sleepRunnable = this::sleep;
    private ValueAnimator stickAnimator;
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
        int size = (int) (SIZE_DP * getResources().getDisplayMetrics().density + 0.5f);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size);
        params.gravity = Gravity.TOP | Gravity.START;
        params.leftMargin = 0;
        params.topMargin = mScreenHeight / 3;
        parentLayout.addView(this, params);
    }

    /**
     * 完整显示在所在一侧的边上、不透明，并按当前 type 换图；3 秒无操作后再次休眠。
     */
    public void wakeUp() {
        removeCallbacks(sleepRunnable);
        cancelStick();
        updateImage();
        updateScreenSize();
        setAlpha(1f);
        FrameLayout.LayoutParams params = params();
        moveTo(isLeftSide ? 0 : mScreenWidth - params.width, params.topMargin);
        postDelayed(sleepRunnable, SLEEP_DELAY_MS);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        FrameLayout.LayoutParams params = params();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                removeCallbacks(sleepRunnable);
                cancelStick();
                updateScreenSize();
                setAlpha(1f);
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                downLeft = params.leftMargin;
                downTop = params.topMargin;
                isDragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downRawX;
                float dy = event.getRawY() - downRawY;
                if (!isDragging && Math.hypot(dx, dy) < touchSlop) {
                    return true;
                }
                isDragging = true;
                moveTo(downLeft + (int) dx, downTop + (int) dy);
                return true;
            case MotionEvent.ACTION_UP:
                if (isDragging) {
                    isDragging = false;
                    stickToEdge();
                } else {
                    wakeUp();
                    performClick();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                isDragging = false;
                stickToEdge();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * 移到 (left, top)，限制在父布局内，并让滚动公告条跟随。
     */
    private void moveTo(int left, int top) {
        FrameLayout.LayoutParams params = params();
        params.leftMargin = Math.max(0, Math.min(left, mScreenWidth - params.width));
        params.topMargin = Math.max(0, Math.min(top, mScreenHeight - params.height));
        setLayoutParams(params);
        RollMsgHelper.get().setY();
    }

    /**
     * 球心在屏幕左半边就吸附到左边，否则右边；吸附后 3 秒无操作休眠。
     */
    private void stickToEdge() {
        FrameLayout.LayoutParams params = params();
        isLeftSide = params.leftMargin + params.width / 2 < mScreenWidth / 2;
        int target = isLeftSide ? 0 : mScreenWidth - params.width;
        stickAnimator = ValueAnimator.ofInt(params.leftMargin, target);
        stickAnimator.setDuration(STICK_DURATION_MS);
        stickAnimator.addUpdateListener(animation -> moveTo((int) animation.getAnimatedValue(), params().topMargin));
        stickAnimator.addListener(new AnimatorListenerAdapter() {
            private boolean isCancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                isCancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!isCancelled) {
                    postDelayed(sleepRunnable, SLEEP_DELAY_MS);
                }
            }
        });
        stickAnimator.start();
    }

    private void cancelStick() {
        if (stickAnimator != null) {
            stickAnimator.cancel();
            stickAnimator = null;
        }
    }

    /**
     * 休眠：一半藏进所在一侧的边并变淡。
     */
    private void sleep() {
        if (isDragging) return;
        FrameLayout.LayoutParams params = params();
        params.leftMargin = isLeftSide ? -params.width / 2 : mScreenWidth - params.width / 2;
        setLayoutParams(params);
        setAlpha(SLEEP_ALPHA);
    }

    private void updateImage() {
        int resId = ResourceUtil.getMipmapId(getContext(), "aw_float_ball_" + type);
        if (resId == 0) {
            resId = ResourceUtil.getMipmapId(getContext(), "aw_float_ball_" + Constants.FloatBallType.TYPE_COMMON);
        }
        setImageResource(resId);
    }

    /**
     * 父布局已完成布局时取它的宽高，否则取屏幕宽高。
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

    /**
     * new FloatBall.Builder(activity, parentLayout).setOnClickListener(listener).build()
     * 建出悬浮球并加到 parentLayout 上。
     */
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
