/*
 * Shows a full-screen banner. Tapping the banner opens the float ball's web page. Tapping the
 * close icon makes the banner shrink and slide toward the float ball before it closes. While the
 * banner is up, isShowing is true, which makes AuthNameDialog hold back its requests. dismiss
 * clears that flag and starts any held-back verification dialog, so such a request appears only
 * after the banner.
 */
package com.beldano.sdk.ui.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.floatball.FloatBallHelper;
import com.beldano.sdk.floatball.floatballview.FloatBall;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.ResourceUtil;

public class BannerDialog {

    public volatile static boolean isShowing;
    public volatile static boolean isShowBanner;
    private BaseDialog awBannerDialog;
    private ImageView ivBanner;
    private ImageView ivClose;
    private final Activity activity = AwSDK.mActivity;

    public void show() {
        dismiss();
        MMKVUtils.saveEventData("app_show_banner");
        // Set before the dialog is built, so any AuthNameDialog request made from now on is
        // deferred.
        isShowing = true;
        awBannerDialog = new BaseDialog.Builder(activity, "aw_dialog_banner", getClass().getName())
                .width(ViewGroup.LayoutParams.MATCH_PARENT)
                .height(ViewGroup.LayoutParams.MATCH_PARENT)
                .addViewOnclick(ResourceUtil.getId(activity, "iv_banner"), view -> {
                    MMKVUtils.saveEventData("app_click_banner_red");
                    dismiss();
                    FloatBallHelper.get().showWebDialog(FloatBallHelper.FLOAT_URL);
                })
                .addViewOnclick(ResourceUtil.getId(activity, "iv_close"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MMKVUtils.saveEventData("app_click_banner_close");
                        ViewGroup.MarginLayoutParams layoutParams = FloatBallHelper.get().getLayoutParams();
                        FloatBall floatBall = FloatBallHelper.get().floatBall;
                        // Without the ball's layout, the ball itself or the banner view there is
                        // no target to animate toward, so the banner just closes.
                        if (layoutParams == null || ivBanner == null || floatBall == null) {
                            dismiss();
                            return;
                        }
                        // Hiding the close icon leaves only the banner to animate and stops a
                        // second tap from starting another run.
                        ivClose.setVisibility(View.GONE);
                        // The top-left offset at which a view of the ball's size would sit centred
                        // on screen. For example, a screen width of 1080 and a ball width of 100
                        // give a centerX of 490, so a ball at leftMargin 0 makes translationX end
                        // at -490.
                        final int centerX = floatBall.mScreenWidth / 2 - layoutParams.width / 2;
                        final int centerY = floatBall.mScreenHeight / 2 - layoutParams.height / 2;
                        // Posted to the banner view, so the animation starts from its message
                        // queue after the current click has been handled.
                        ivBanner.post(new Runnable() {
                            @Override
                            public void run() {
                                PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("translationX", 0, (layoutParams.leftMargin - centerX));//X轴移动
                                PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("translationY", 0, (layoutParams.topMargin - centerY));//Y轴方向移动
                                PropertyValuesHolder pvhScaleX = PropertyValuesHolder.ofFloat("scaleX", 1f, 0f);
                                PropertyValuesHolder pvhScaleY = PropertyValuesHolder.ofFloat("scaleY", 1f, 0f);
                                // Moves the banner by the ball's offset from centre while scaling
                                // it down to nothing over 1200 ms, accelerating from rest.
                                ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(ivBanner, pvhX, pvhY, pvhScaleX, pvhScaleY);
                                objectAnimator.setDuration(1200);
                                objectAnimator.setInterpolator(new AccelerateInterpolator());//从0开始加速移动
                                objectAnimator.start();
                                // The dialog closes whether the animation finishes or is
                                // cancelled.
                                objectAnimator.addListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        super.onAnimationEnd(animation);
                                        dismiss();
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animation) {
                                        super.onAnimationCancel(animation);
                                        dismiss();
                                    }
                                });
                            }
                        });
                    }
                })
                .build();
        awBannerDialog.show();
        // Back is consumed, so the back key cannot close the banner.
        awBannerDialog.setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);
        ivBanner = awBannerDialog.findViewById(ResourceUtil.getId(activity, "iv_banner"));
        ivClose = awBannerDialog.findViewById(ResourceUtil.getId(activity, "iv_close"));
    }

    /**
     * Also called at the start of show, where the flag reset and the held-back check run even when
     * no banner was open before.
     */
    private void dismiss() {
        if (awBannerDialog != null) awBannerDialog.dismiss();
        isShowing = false;
        if (AuthNameDialog.isWaitShow) new AuthNameDialog().show();
    }

}
