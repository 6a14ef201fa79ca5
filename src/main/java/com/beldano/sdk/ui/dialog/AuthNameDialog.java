/*
 * Shows the real-name verification dialog, either as an optional prompt or as a forced one that is
 * left only by verifying or logging out. A request made while the banner is up is only marked in
 * isWaitShow, and BannerDialog's dismiss starts it later. The two-argument show drops a request
 * when the SDK is not ready, no one is logged in, a forced dialog is up or the user is already
 * verified. When AwSDK.showAuthNameListener is set, it hands the request to that listener. A
 * successful verification is passed on to AuthNamePresent, AwSDKNotifier and the float ball.
 */
package com.beldano.sdk.ui.dialog;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.AwSDKNotifier;
import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.base.BaseHttpListener;
import com.beldano.sdk.bean.AuthNameBean;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.floatball.FloatBallHelper;
import com.beldano.sdk.net.HttpClient;
import com.beldano.sdk.ui.present.AuthNamePresent;
import com.beldano.sdk.ui.present.LoginPresent;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.MainLooper;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;

public class AuthNameDialog {

    /**
     * Static, so every instance and BannerDialog share them: isForceAuth marks a forced dialog as
     * up, and isWaitShow marks a request held back while the banner shows.
     */
    public volatile static boolean isForceAuth, isWaitShow;
    private BaseDialog authNameDialog;
    private EditText etName;
    private EditText etIdCard;
    private final Activity activity = AwSDK.mActivity;

    public void show() {
        if (BannerDialog.isShowing) {
            isWaitShow = true;
            return;
        }
        show(false, false);
    }

    public void show(boolean isForce, boolean isPay) {
        // The checks run inside a runnable posted to MainLooper, so they see the state at run time
        // rather than at call time.
        MainLooper.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (!SplashDialog.SDK_IS_READY) {
                    ToastUtil.toast("请等待SDK初始化完毕");
                    return;
                }
                if (LoginPresent.isNoLogin()) return;
                LogTool.e("是否强制实名:" + isForce + "，当前Flag值:" + isForceAuth);
                // Any request that gets this far clears the pending flag, even one that is then
                // dropped.
                isWaitShow = false;
                // While a forced dialog is up, every new request is ignored, forced ones included.
                // That is why isForceAuth is only assigned after this check, and only where the
                // built-in dialog is built below, so that its dismissal clears it again.
                if (isForceAuth) return;
                dismiss();
                LoginResultBean.DataBean userInfo = MMKVUtils.getUserInfo();
                // An is_cert of "1" counts as verified: a toast is shown and neither the listener
                // nor the dialog is used.
                if (userInfo != null && userInfo.is_cert.equals("1")) {
                    ToastUtil.toast("已实名");
                    return;
                }
                // A registered listener replaces the built-in dialog entirely, and isForceAuth is
                // left unset in that case.
                if (AwSDK.showAuthNameListener != null) {
                    AwSDK.showAuthNameListener.showAuthName(isForce, isPay);
                    return;
                }
                isForceAuth = isForce;
                authNameDialog = new BaseDialog.Builder(activity, "aw_dialog_auth_name", getClass().getName())
                        .widthDp(320)
                        .addViewOnclick(ResourceUtil.getId(activity, "iv_close"), view -> dismiss())
                        .addViewOnclick(ResourceUtil.getId(activity, "tv_certification"), view -> startCertification())
                        .addViewOnclick(ResourceUtil.getId(activity, "tv_exit"), view -> {
                            dismiss();
                            LoginPresent.handleLogout(Constants.LogoutType.SCREEN_TIME);
                        })
                        .build();
                authNameDialog.show();
                etName = authNameDialog.findViewById(ResourceUtil.getId(activity, "et_name"));
                etIdCard = authNameDialog.findViewById(ResourceUtil.getId(activity, "et_idcard"));
                ImageView ivClose = authNameDialog.findViewById(ResourceUtil.getId(activity, "iv_close"));
                TextView tvExit = authNameDialog.findViewById(ResourceUtil.getId(activity, "tv_exit"));
                TextView tvAuthHint = authNameDialog.findViewById(ResourceUtil.getId(activity, "tv_auth_hint"));
                // Forced: no close icon, exit and hint shown, back key consumed. Unforced: close
                // icon shown, exit gone, hint invisible but still taking space.
                ivClose.setVisibility(isForceAuth ? View.GONE : View.VISIBLE);
                tvExit.setVisibility(isForceAuth ? View.VISIBLE : View.GONE);
                tvAuthHint.setVisibility(isForceAuth ? View.VISIBLE : View.INVISIBLE);
                if (isForceAuth) authNameDialog.setOnKeyListener(((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK));
                // Dismissing a forced dialog clears the forced flag so later requests are accepted
                // again; an unforced one leaves a forced dialog shown after it protected.
                authNameDialog.setOnDismissListener(dialog -> { if (isForce) isForceAuth = false; });
            }
        });
    }

    private void startCertification() {
        final String userName = etName.getText().toString();
        final String userIdCard = etIdCard.getText().toString();
        // An empty name returns silently; the ID card must pass Kits.checkIdCard before any
        // request is sent.
        if (Kits.Empty.check(userName)) return;
        if (!Kits.checkIdCard(userIdCard)) return;
        HttpClient.certification(activity, userName, userIdCard, new BaseHttpListener<AuthNameBean>() {
            @Override
            public void onNext(AuthNameBean bean) {
                super.onNext(bean);
                // The dialog closes on any response reaching onNext, before the body is checked.
                // Only a non-null data block updates adult status, notifies listeners, reloads the
                // float ball web view and shows the success toast.
                AuthNameDialog.this.dismiss();
                if (bean == null) return;
                AuthNameBean.DataBean data = bean.data;
                if (data != null) {
                    AuthNamePresent.handleAlreadyAuthName(data.is_adult, data.sex, data.age);
                    AwSDKNotifier.notifyAuth(data.is_adult, data.age, data.sex);
                    FloatBallHelper.get().webViewReLoad();
                    ToastUtil.toast("实名认证成功");
                }
            }
        });
    }

    private void dismiss() {
        if (authNameDialog != null) authNameDialog.dismiss();
    }

}
