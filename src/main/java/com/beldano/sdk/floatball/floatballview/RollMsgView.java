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
 * 滚动公告条：加在游戏页面 decor view 上、与悬浮球同高、在球旁边的一条横条（布局 aw_view_roll_msg）。
 * 平时把 rollMsgList 的公告一条接一条从右向左滚过（每条一次，mCount 记着下一条，整表滚完即隐藏，
 * 直到新的一表到来把 mCount 归零）；isFixationNotify 时改为固定显示 fixedMsg（过长时跑马灯），
 * 通知撤销后回到未滚完的公告。点公告打开悬浮球页面，点关闭按钮记下 isClickClose 并隐藏。
 */
public class RollMsgView {
    /**
     * 服务端是否开启滚动公告。
     */
    public static volatile boolean isShow;
    /**
     * 用户点了关闭；为 true 时不再显示，直到有新的通知或 H5 重新查询公告。
     */
    public static volatile boolean isClickClose;
    /**
     * 是否有固定显示的通知（fixedMsg）。
     */
    public static volatile boolean isFixationNotify;
    public static volatile String fixedMsg;
    /**
     * 要滚动显示的公告。
     */
    public static volatile List<String> rollMsgList;
    /**
     * rollMsgList 中下一条要滚动的公告的下标。
     */
    public static volatile int mCount;

    private static final int HEIGHT_DP = 28;
    private static final int ROLL_SPEED_DP_PER_SECOND = 60;

    private final View rootView;
    private final FrameLayout flMsg;
    private final TextView tvMsg;
    private final float density;
    private ObjectAnimator rollAnimator;
    private boolean isRolling;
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
            hint();
        });
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(HEIGHT_DP));
        params.gravity = Gravity.TOP | Gravity.START;
        rootView.setVisibility(View.GONE);
        AwSDK.parentLayout.addView(rootView, params);
        setY();
    }

    /**
     * 显示公告条。有固定通知时显示它：isShowFixation 为 false（新通知到来）时总是重新显示，
     * 为 true 时已在显示的同一通知保持不动；没有固定通知时继续或开始滚动 rollMsgList。
     */
    public void show(boolean isShowFixation) {
        if (isClickClose) {
            hint();
            return;
        }
        String msg = fixedMsg;
        if (isFixationNotify && !Kits.Empty.check(msg)) {
            if (isShowFixation && msg.equals(showingFixedMsg) && rootView.getVisibility() == View.VISIBLE) {
                return;
            }
            showFixed(msg);
            return;
        }
        if (isRolling && rootView.getVisibility() == View.VISIBLE) {
            return;
        }
        rollNext();
    }

    /**
     * 与悬浮球对齐：条的中线与球心同高，球在左边时条在球右侧，球在右边时条在球左侧。
     */
    public void setY() {
        FloatBall floatBall = FloatBallHelper.get().floatBall;
        ViewGroup.MarginLayoutParams ballParams = FloatBallHelper.get().getLayoutParams();
        if (floatBall == null || ballParams == null) return;
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) rootView.getLayoutParams();
        boolean isBallOnLeft = ballParams.leftMargin + ballParams.width / 2 < floatBall.mScreenWidth / 2;
        params.topMargin = Math.max(0, ballParams.topMargin + (ballParams.height - params.height) / 2);
        params.leftMargin = isBallOnLeft ? ballParams.width : 0;
        params.rightMargin = isBallOnLeft ? 0 : ballParams.width;
        rootView.setLayoutParams(params);
    }

    /**
     * 隐藏公告条并停止滚动；未滚完的公告下次 show 时从 mCount 接着滚。
     */
    public void hint() {
        stopRoll();
        showingFixedMsg = null;
        rootView.setVisibility(View.GONE);
    }

    private void showFixed(String msg) {
        stopRoll();
        showingFixedMsg = msg;
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) tvMsg.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        tvMsg.setLayoutParams(params);
        tvMsg.setTranslationX(0);
        tvMsg.setGravity(Gravity.CENTER);
        tvMsg.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        tvMsg.setMarqueeRepeatLimit(-1);
        tvMsg.setText(msg);
        tvMsg.setSelected(true);
        rootView.setVisibility(View.VISIBLE);
    }

    /**
     * 滚动下一条非空公告；整表滚完时隐藏。
     */
    private void rollNext() {
        List<String> list = rollMsgList;
        String msg = null;
        while (list != null && mCount < list.size() && Kits.Empty.check(msg)) {
            msg = list.get(mCount);
            mCount++;
        }
        if (Kits.Empty.check(msg)) {
            hint();
            return;
        }
        roll(msg);
    }

    /**
     * 让 msg 从条的右端外滚到左端外，匀速；滚完接着下一条。
     */
    private void roll(String msg) {
        stopRoll();
        showingFixedMsg = null;
        isRolling = true;
        tvMsg.setSelected(false);
        tvMsg.setEllipsize(null);
        tvMsg.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        tvMsg.setText(msg);
        int textWidth = (int) Math.ceil(tvMsg.getPaint().measureText(msg)) + tvMsg.getPaddingLeft() + tvMsg.getPaddingRight();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) tvMsg.getLayoutParams();
        params.width = textWidth;
        tvMsg.setLayoutParams(params);
        int stripWidth = flMsg.getWidth() > 0 ? flMsg.getWidth() : rootView.getResources().getDisplayMetrics().widthPixels;
        tvMsg.setTranslationX(stripWidth);
        rootView.setVisibility(View.VISIBLE);

        rollAnimator = ObjectAnimator.ofFloat(tvMsg, "translationX", stripWidth, -textWidth);
        rollAnimator.setInterpolator(new LinearInterpolator());
        rollAnimator.setDuration((stripWidth + textWidth) * 1000L / dp(ROLL_SPEED_DP_PER_SECOND));
        rollAnimator.addListener(new AnimatorListenerAdapter() {
            private boolean isCancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                isCancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (isCancelled) return;
                rollAnimator = null;
                isRolling = false;
                rollNext();
            }
        });
        rollAnimator.start();
    }

    private void stopRoll() {
        isRolling = false;
        if (rollAnimator != null) {
            ObjectAnimator animator = rollAnimator;
            rollAnimator = null;
            animator.cancel();
        }
    }

    private int dp(int value) {
        return (int) (value * density + 0.5f);
    }
}
