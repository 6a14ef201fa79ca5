/*
 * Shows the account and decrypted password after a quick registration, counts down three seconds,
 * then closes and continues the login flow. show builds the dialog, starts the countdown through
 * the Handler and, when storage permission is held, schedules saveAccountInfo half a second later.
 * saveAccountInfo crops the dialog's screenshot to the account area and saves it through FileUtil.
 * When the countdown ends, the handler shows the float ball and runs anti-addiction if cached user
 * info exists, or otherwise asks the user to log in again.
 */
package com.beldano.sdk.ui.dialog;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.floatball.FloatBallHelper;
import com.beldano.sdk.ui.present.AuthNamePresent;
import com.beldano.sdk.ui.present.LoginPresent;
import com.beldano.sdk.util.ContextUtil;
import com.beldano.sdk.util.DensityUtil;
import com.beldano.sdk.util.FileUtil;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;
import com.beldano.sdk.util.permissions.XXPermissionUtils;
import com.beldano.sdk.util.xxeta.XXTeaUtil;

public class FastLoginSuccessDialog {
    private TextView tvAccount;
    private TextView tvPW;
    private TextView tvNum;
    private BaseDialog fastLoginSuccessDialog;
    /**
     * Seconds left on the countdown; lowered by one on each handler message.
     */
    private int time = 3;
    private LoginResultBean.DataBean userInfo;
    private final Activity mActivity = AwSDK.mActivity;

    private ImageView ivLogo;
    private TextView tvTag;
    private TextView tvTag2;

    /**
     * Each message lowers the count and reposts itself one second later until the count reaches 0:
     * starting from 3, messages at about 1 s, 2 s and 3 s show 2, 1 and 0, and the third one
     * finishes the flow.
     */
    private final Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            time--;
            tvNum.setText(String.valueOf(time));
            if (time == 0) {
                dismiss();
                // The fast-login flag is cleared whether or not user info exists.
                Constants.IS_FAST_LOGIN_SUCCESS_TIME = false;
                if (userInfo != null) {
                    FloatBallHelper.get().showFloatBall();
                    //执行防沉迷
                    AuthNamePresent.exeAntiAddiction();
                } else {
                    // The login dialog is shown only while the Activity is still alive.
                    if (!ContextUtil.isDestroy(mActivity)) {
                        ToastUtil.toast("本地用户信息为空，请重新登录");
                        LoginPresent.showLoginDialog(mActivity);
                    }
                }
                // Drops any message still queued, then returns without reposting.
                handler.removeMessages(0);
                return true;
            }
            handler.sendEmptyMessageDelayed(0, 1000);
            return true;
        }
    });

    public void show(String passwd) {
        dismiss();
        // A destroyed Activity gets no dialog and no countdown.
        if (ContextUtil.isDestroy(mActivity)) {
            return;
        }
        fastLoginSuccessDialog = new BaseDialog.Builder(mActivity, "aw_dialog_fast_login_success", getClass().getName()).widthDp(320).build();
        fastLoginSuccessDialog.show();
        fastLoginSuccessDialog.setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);

        tvAccount = fastLoginSuccessDialog.findViewById(ResourceUtil.getId(mActivity, "tv_account"));
        tvPW = fastLoginSuccessDialog.findViewById(ResourceUtil.getId(mActivity, "tv_pw"));
        tvNum = fastLoginSuccessDialog.findViewById(ResourceUtil.getId(mActivity, "tv_num"));
        tvNum.setText(String.valueOf(time));

        userInfo = MMKVUtils.getUserInfo();
        if (userInfo != null) {
            tvAccount.setText(userInfo.show_account);
            // passwd arrives encrypted and Base64-encoded and is decrypted with the app key for
            // display.
            tvPW.setText(XXTeaUtil.decryptBase64StringToString(passwd, Constants.APP_KEY));
        }

        // The countdown starts before the permission check below, so the dialog closes on time
        // even when no image is saved.
        handler.sendEmptyMessageDelayed(0, 1000);

        //如果没有儲存權限，就無法生成圖片並保存到相冊
        if (!XXPermissionUtils.hasStoragePermission(mActivity)) {
            ToastUtil.toast("没有存储权限，无法保存到相册");
            return;
        }
        ivLogo = fastLoginSuccessDialog.findViewById(ResourceUtil.getId(mActivity, "iv_logo"));
        tvTag = fastLoginSuccessDialog.findViewById(ResourceUtil.getId(mActivity, "tv_tag"));
        tvTag2 = fastLoginSuccessDialog.findViewById(ResourceUtil.getId(mActivity, "tv_tag2"));
        // The 500 ms delay lets the dialog be laid out and drawn before saveAccountInfo reads view
        // positions and the drawing cache.
        tvTag2.postDelayed(new Runnable() {
            @Override
            public void run() {
                saveAccountInfo();
            }
        }, 500);
    }

    /**
     * 保存账号信息到相册
     */
    private void saveAccountInfo() {
        Window window = fastLoginSuccessDialog.getWindow();
        if (window == null) {
            LogTool.e("window is null !");
            return;
        }
        View decorView = window.getDecorView();
        decorView.buildDrawingCache(false);
        decorView.setDrawingCacheEnabled(true);

        Bitmap screenBitmap = decorView.getDrawingCache();
        if (screenBitmap != null) {
            //保存截圖
            float x = tvTag.getX() - DensityUtil.dip2px(15);
            float y = ivLogo.getBottom() + DensityUtil.dip2px(5);
            float right = 0;
            if (tvTag.getRight() >= tvAccount.getRight()) {
                right = Math.max(tvTag.getRight(), tvPW.getRight());
            } else {
                right = Math.max(tvAccount.getRight(), tvPW.getRight());
            }
            // Width adds a 20 dp margin past that edge; for example x = 60 px, right = 900 px and
            // 20 dp = 60 px give 900 px. A non-positive result falls back to 290 dp, and height
            // likewise falls back to 150 dp.
            float width = right - x + DensityUtil.dip2px(20);
            if (width <= 0) {
                width = DensityUtil.dip2px(290);
            }
            float height = tvTag2.getTop() - y - DensityUtil.dip2px(5);
            if (height <= 0) {
                height = DensityUtil.dip2px(150);
            }

            // Bitmap.createBitmap throws if this rectangle reaches outside the cached screen
            // bitmap.
            Bitmap bitmap = Bitmap.createBitmap(screenBitmap, (int) x, (int) y, (int) width, (int) height);
            decorView.setDrawingCacheEnabled(false);

            FileUtil.saveBitmap2file(bitmap, AwSDK.mActivity);
        }
    }

    private void dismiss() {
        if (fastLoginSuccessDialog != null) {
            fastLoginSuccessDialog.dismiss();
        }
    }
}
