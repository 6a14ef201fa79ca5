/*
 * Holds the process-wide login state and drives the login flow. startLogin waits for
 * SplashDialog.SDK_IS_READY, then tries a silent refresh with the saved token; otherwise it
 * registers a visitor when the game asked for fast login and visitor login is enabled, and failing
 * both it shows the login dialog. Successful logins end in loginSuccess, which saves the user,
 * sets isLogged and the login time, notifies the game and starts the follow-up work. handleLogout
 * undoes the local state and reopens the login dialog.
 */
package com.beldano.sdk.ui.present;

import android.app.Activity;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.AwSDKNotifier;
import com.beldano.sdk.ChannelManage;
import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.base.BaseHttpListener;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.floatball.FloatBallHelper;
import com.beldano.sdk.net.HttpClient;
import com.beldano.sdk.net.frame.NetError;
import com.beldano.sdk.socket.SocketHelper;
import com.beldano.sdk.ui.DialogManage;
import com.beldano.sdk.ui.dialog.AlreadyLoginHintDialog;
import com.beldano.sdk.ui.dialog.MainLoginDialog;
import com.beldano.sdk.ui.dialog.SplashDialog;
import com.beldano.sdk.util.ContextUtil;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.MainLooper;
import com.beldano.sdk.util.ToastUtil;

/**
 * 登录状态：开始登录（token 静默登录、游客快速登录或登录界面）、登录成功后的处理和注销。
 */
public class LoginPresent {

    /**
     * Set true only in loginSuccess and false in handleLogout in this class; startLogin returns
     * early while it is true.
     */
    public static volatile boolean isLogged;
    // HttpClient.checkVersion 置位：只在首次登录成功后检查版本
    public static volatile boolean isCheckVersion;
    // 登录成功的时间（秒），防沉迷据此累计在线时长
    public static volatile long USER_LOGIN_TIME;
    /**
     * True while a token refresh is in flight, so a second startLogin during that request returns
     * instead of sending another refresh.
     */
    private static volatile boolean isTokenLogin;

    /**
     * One shared MainLoginDialog, so every showLoginDialog call reuses the same object.
     */
    private static final MainLoginDialog mainLoginDialog = new MainLoginDialog();

    public static void startLogin() {
        // 配置到达后 SDKConfigPresent 会再调用本方法
        if (!SplashDialog.SDK_IS_READY) {
            LogTool.e("SDK配置未就绪，等待配置后登录");
            return;
        }
        if (isLogged || isTokenLogin) {
            return;
        }
        LoginResultBean.DataBean user = MMKVUtils.getUserInfo();
        String token = MMKVUtils.getToken();
        // Token login needs both a saved user and a non-empty token; if either is missing, control
        // falls through to the visitor or dialog path.
        if (user != null && !Kits.Empty.check(token)) {
            tokenLogin(token);
            return;
        }
        // 游戏调用 fastLogin 且服务端开放了游客登录时，直接游客登录
        if (SplashDialog.GAME_IS_READY_FAST_LOGIN && Constants.LOGIN_TYPE_LIST.contains(Constants.LoginType.LOGIN_VISITOR)) {
            MMKVUtils.saveEventData("app_login_fast");
            LoginRegisterPresent.register(null, null, null, null, Constants.LoginType.LOGIN_VISITOR);
            return;
        }
        showLoginDialog(AwSDK.mActivity);
    }

    /**
     * 用保存的 token 登录，期间显示“已登录账号”提示；失败时回到登录界面。
     */
    private static void tokenLogin(String token) {
        // The flag is set before the request and cleared first thing in both callbacks, so after
        // success or failure startLogin can run again.
        isTokenLogin = true;
        BaseDialog hintDialog = new AlreadyLoginHintDialog().show(AwSDK.mActivity);
        HttpClient.refreshToken(token, new BaseHttpListener<LoginResultBean>() {
            @Override
            public void onNext(LoginResultBean result) {
                super.onNext(result);
                isTokenLogin = false;
                hintDialog.dismiss();
                if (result == null || result.data == null) {
                    ToastUtil.toast("登录数据为空，请重新登录");
                    showLoginDialog(AwSDK.mActivity);
                    return;
                }
                LoginResultBean.DataBean user = result.data;
                // A refresh reply without a token keeps the token just used, so the user saved by
                // loginSuccess still has one.
                if (Kits.Empty.check(user.token)) {
                    user.token = token;
                }
                loginSuccess(user, Constants.LoginType.LOGIN_TOKEN);
            }

            @Override
            protected void onFail(NetError error) {
                isTokenLogin = false;
                hintDialog.dismiss();
                super.onFail(error);
                // 401 已由 handleFail 注销并重新显示登录界面
                if (error == null || error.getType() != 401) {
                    showLoginDialog(AwSDK.mActivity);
                }
            }
        });
    }

    public static void loginSuccess(LoginResultBean.DataBean user, String loginType) {
        // For token logins, an empty type or pwd in the reply is filled from the user saved before
        // this call. For other logins, an empty type becomes the loginType argument; for example,
        // an account reply without a type is saved as LOGIN_USER. A token login with no saved type
        // stays empty.
        boolean byToken = Constants.LoginType.LOGIN_TOKEN.equals(loginType);
        // token 登录的返回可能不带登录方式和密码，沿用本地保存的
        LoginResultBean.DataBean saved = byToken ? MMKVUtils.getUserInfo() : null;
        if (saved != null) {
            if (Kits.Empty.check(user.type)) user.type = saved.type;
            if (Kits.Empty.check(user.pwd)) user.pwd = saved.pwd;
        }
        if (!byToken && Kits.Empty.check(user.type)) {
            user.type = loginType;
        }
        // Open SDK dialogs are closed before the user is saved and the state changes, so no login
        // dialog is left over the game.
        DialogManage.dismissAllDialog();
        MMKVUtils.saveUserInfo(user);
        isLogged = true;
        // Seconds since the epoch; for example, 1700000000123 ms becomes 1700000000.
        USER_LOGIN_TIME = System.currentTimeMillis() / 1000;
        LogTool.e("登录成功：" + user.account + "，登录方式：" + loginType);

        AwSDKNotifier.notifyUserInfo(user, Constants.NotifyUserInfoType.LOGIN_SUCCESS);

        if (!isCheckVersion) {
            HttpClient.checkVersion(user);
        }
        // 游客快速登录时由 FastLoginSuccessDialog 倒计时结束后执行
        if (!isFastLoginShow(user, loginType)) {
            FloatBallHelper.get().showFloatBall();
            AuthNamePresent.exeAntiAddiction();
        }
        // The socket connection and the channel reports run on every login path, including fast
        // visitor logins whose float ball and anti-addiction start later.
        SocketHelper.connect();

        ChannelManage.loginChannelReport(loginType);
        // A new_user value of 1 also sends a registration report for the same login type.
        if (user.new_user == 1) {
            ChannelManage.registerChannelReport(loginType);
        }
        HttpClient.loginSuccessRequest();
    }

    /**
     * 游客注册且服务端带回了密码时，登录成功后显示 FastLoginSuccessDialog。
     */
    static boolean isFastLoginShow(LoginResultBean.DataBean user, String loginType) {
        return Constants.LoginType.LOGIN_VISITOR.equals(loginType) && !Kits.Empty.check(user.new_user_pwd);
    }

    public static boolean isNoLogin() {
        // Counts as logged in only when the flag is set and a non-empty token is saved. Otherwise
        // the toast is posted through MainLooper, so callers off the main thread still get it, and
        // true is returned.
        if (isLogged && !Kits.Empty.check(MMKVUtils.getToken())) {
            return false;
        }
        MainLooper.getInstance().post(() -> ToastUtil.toast("请先登录"));
        return true;
    }

    public static void handleLogout() {
        handleLogout(Constants.LogoutType.NEED_RELOGIN);
    }

    /**
     * 本地注销（通知服务端由 HttpClient.logout 负责），再显示登录界面。
     */
    public static void handleLogout(int type) {
        LogTool.e("注销登录，type：" + type);
        // State is cleared first. The periodic anti-addiction task is cancelled with interruption,
        // and the saved user is removed before the socket closes and the game is notified with the
        // given type. The UI work is posted to the main looper, so closing float views and dialogs
        // and reopening login happen afterwards on that thread.
        isLogged = false;
        USER_LOGIN_TIME = 0;
        if (AuthNamePresent.scheduledFuture != null) {
            AuthNamePresent.scheduledFuture.cancel(true);
            AuthNamePresent.scheduledFuture = null;
        }
        MMKVUtils.saveUserInfo(null);
        SocketHelper.destroyConnection();
        AwSDKNotifier.notifyUserInfo(null, type);
        MainLooper.getInstance().post(() -> {
            FloatBallHelper.get().closeAllFloat();
            DialogManage.dismissAllDialog();
            showLoginDialog(AwSDK.mActivity);
        });
    }

    public static void showLoginDialog(Activity activity) {
        // A destroyed activity is skipped, so no dialog is attached to it.
        if (ContextUtil.isDestroy(activity)) {
            return;
        }
        mainLoginDialog.show(activity);
    }
}
