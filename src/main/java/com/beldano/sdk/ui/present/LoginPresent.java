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
 * 登录状态：开始登录（保存的 token 静默登录，否则登录界面或游客快速登录）、登录成功后的处理、注销。
 * 登录要等 SDK 配置：配置未到时 startLogin 只记下请求（SplashDialog.GAME_IS_READY_LOGIN 由 AwSDK 设置），
 * SDKConfigPresent 拿到配置后再调用 startLogin。
 */
public class LoginPresent {

    /**
     * 本进程内是否已登录成功（注销后为 false）。
     */
    public static volatile boolean isLogged;
    /**
     * 本进程是否已做过版本检查，HttpClient.checkVersion 置为 true，只在首次登录成功后检查一次。
     */
    public static volatile boolean isCheckVersion;
    /**
     * 本次登录成功的时间（秒），防沉迷据此累计在线时长。
     */
    public static volatile long USER_LOGIN_TIME;

    /**
     * token 静默登录进行中，避免重复发起。
     */
    private static volatile boolean isTokenLogin;

    private static final MainLoginDialog mainLoginDialog = new MainLoginDialog();

    /**
     * 开始登录，须在主线程调用（AwSDKImpl 经 MainLooper 调用）。
     */
    public static void startLogin() {
        if (!SplashDialog.SDK_IS_READY) {
            // 配置到达后 SDKConfigPresent 会因 GAME_IS_READY_LOGIN 再次调用本方法
            LogTool.e("SDK配置未就绪，等待配置后登录");
            return;
        }
        if (isLogged) {
            LogTool.e("已登录，不重复登录");
            return;
        }
        if (isTokenLogin) {
            return;
        }
        LoginResultBean.DataBean user = MMKVUtils.getUserInfo();
        String token = MMKVUtils.getToken();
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
     * 用保存的 token 登录，期间显示“已登录账号”提示；服务端拒绝时回到登录界面（401 由 BaseHttpListener 注销）。
     */
    private static void tokenLogin(String token) {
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

    /**
     * 登录成功：保存用户（含 token，并进入已保存账号列表）、通知游戏、版本检查、悬浮球、防沉迷、长连接、
     * 渠道上报和登录后的请求。游客注册带回密码时（isFastLoginShow）悬浮球和防沉迷由随后的 FastLoginSuccessDialog
     * 在倒计时结束时执行。
     *
     * @param loginType Constants.LoginType 之一
     */
    public static void loginSuccess(LoginResultBean.DataBean user, String loginType) {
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
        DialogManage.dismissAllDialog();
        MMKVUtils.saveUserInfo(user);
        isLogged = true;
        USER_LOGIN_TIME = System.currentTimeMillis() / 1000;
        LogTool.e("登录成功：" + user.account + "，登录方式：" + loginType);

        AwSDKNotifier.notifyUserInfo(user, Constants.NotifyUserInfoType.LOGIN_SUCCESS);

        if (!isCheckVersion) {
            HttpClient.checkVersion(user);
        }
        if (!isFastLoginShow(user, loginType)) {
            FloatBallHelper.get().showFloatBall();
            AuthNamePresent.exeAntiAddiction();
        }
        SocketHelper.connect();

        ChannelManage.loginChannelReport(loginType);
        if (user.new_user == 1) {
            ChannelManage.registerChannelReport(loginType);
        }
        HttpClient.loginSuccessRequest();
    }

    /**
     * 游客注册且服务端带回了密码（new_user_pwd）时，登录成功后显示 FastLoginSuccessDialog。
     */
    static boolean isFastLoginShow(LoginResultBean.DataBean user, String loginType) {
        return Constants.LoginType.LOGIN_VISITOR.equals(loginType) && !Kits.Empty.check(user.new_user_pwd);
    }

    /**
     * 未登录时提示并返回 true。
     */
    public static boolean isNoLogin() {
        if (isLogged && !Kits.Empty.check(MMKVUtils.getToken())) {
            return false;
        }
        MainLooper.getInstance().post(() -> ToastUtil.toast("请先登录"));
        return true;
    }

    /**
     * 登录失效（如 401）时的强制注销，通知游戏 NEED_RELOGIN。
     */
    public static void handleLogout() {
        handleLogout(Constants.LogoutType.NEED_RELOGIN);
    }

    /**
     * 本地注销：清除登录状态和保存的 token，停止防沉迷计时，断开长连接，收起悬浮球和所有弹窗，
     * 通知游戏 onLogout(type)，再显示登录界面。通知服务端由 HttpClient.logout 负责。
     *
     * @param type Constants.LogoutType 之一
     */
    public static void handleLogout(int type) {
        LogTool.e("注销登录，type：" + type);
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

    /**
     * 显示主登录界面；同一时刻只有一个。
     */
    public static void showLoginDialog(Activity activity) {
        if (ContextUtil.isDestroy(activity)) {
            return;
        }
        mainLoginDialog.show(activity);
    }
}
