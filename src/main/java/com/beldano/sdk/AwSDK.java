/*
 * A facade the game calls into, kept as one eagerly built instance whose methods mostly log an
 * "aw_method" marker and hand the call to a single private AwSDKImpl. Init, pay, the float ball
 * and Douyin sharing are posted through MainLooper, so they run as queued tasks rather than inside
 * the call. The other calls, including the Activity lifecycle hooks, run on the caller's thread.
 * Callbacks the game registers sit in static volatile fields that any thread can read. Real-name
 * certification, order checks and WeChat binding skip AwSDKImpl and go straight to HttpClient and
 * the dialog and presenter classes.
 */
package com.beldano.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;

import com.beldano.sdk.base.BaseHttpListener;
import com.beldano.sdk.bean.AdReportData;
import com.beldano.sdk.bean.AuthNameBean;
import com.beldano.sdk.bean.GameReportData;
import com.beldano.sdk.bean.PayData;
import com.beldano.sdk.callback.BindWeChatListener;
import com.beldano.sdk.callback.DeviceCodeCallback;
import com.beldano.sdk.callback.ExitListener;
import com.beldano.sdk.callback.GameConfigDataCallback;
import com.beldano.sdk.callback.GameUserDataCallback;
import com.beldano.sdk.callback.IndentCheckListener;
import com.beldano.sdk.callback.LoginListener;
import com.beldano.sdk.callback.PayListener;
import com.beldano.sdk.callback.ShowAuthNameListener;
import com.beldano.sdk.callback.ShowIndulgeHintListener;
import com.beldano.sdk.callback.UserAuthListener;
import com.beldano.sdk.floatball.FloatBallHelper;
import com.beldano.sdk.net.HttpClient;
import com.beldano.sdk.ui.dialog.AuthNameDialog;
import com.beldano.sdk.ui.dialog.SplashDialog;
import com.beldano.sdk.ui.present.AuthNamePresent;
import com.beldano.sdk.ui.present.LoginPresent;
import com.beldano.sdk.util.ClickUtils;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MainLooper;
import com.beldano.sdk.util.ToastUtil;

import java.util.ArrayList;
import java.util.Map;

import sdk.weichat.extension.WeChatExtension;

public class AwSDK {

    /**
     * Volatile makes a listener reference written on one thread visible to readers on other
     * threads. The setters below overwrite these fields directly, so passing null clears a
     * listener and a second call replaces the first.
     */
    public static volatile PayListener mPayListener;
    public static volatile LoginListener mLoginListener;
    public static volatile UserAuthListener userAuthListener;
    public static volatile ShowAuthNameListener showAuthNameListener;
    public static volatile ShowIndulgeHintListener showIndulgeHintListener;
    public static volatile BindWeChatListener bindWeChatListener;
    public static volatile DeviceCodeCallback deviceCodeCallback;
    public static volatile GameUserDataCallback gameUserDataCallback;
    public static volatile GameConfigDataCallback gameConfigDataCallback;
    /**
     * Unlike the listeners these three statics are not volatile; bindWeChat reads mActivity when
     * it has to fetch the WeChat app id.
     */
    public static Activity mActivity;
    public static Application mApplication;
    public static ViewGroup parentLayout;

    /**
     * Built during class initialization, so the implementation already exists before getInstance
     * can return and every delegating method shares it.
     */
    private static final AwSDKImpl awSdkImpl = new AwSDKImpl();
    /**
     * Eager singleton: the private constructor blocks other instances and getInstance hands back
     * this same object on every call.
     */
    private static final AwSDK M_AW_SDK = new AwSDK();

    public static AwSDK getInstance() {
        return M_AW_SDK;
    }

    private AwSDK() {
    }

    public void setLoginListener(LoginListener listener) {
        LogTool.e("aw_method");
        awSdkImpl.setLoginListener(listener);
    }

    public void setPayListener(PayListener listener) {
        LogTool.e("aw_method");
        awSdkImpl.setPayListener(listener);
    }

    public void initApplication(Application application) {
        LogTool.e("aw_method");
        awSdkImpl.initApplication(application);
    }

    public void init(Activity activity) {
        LogTool.e("aw_method");
        // Because the init work is only posted, it has not run when this method returns; a call
        // made straight afterwards on the same thread runs before it.
        MainLooper.getInstance().post(() -> awSdkImpl.init(activity));
    }

//----------------------------------------------------------------------------------------------------------------------
// 登录

    public void startLogin() {
        LogTool.e("aw_method");
        // The two SplashDialog flags are the only thing separating startLogin from fastLogin: here
        // FAST_LOGIN is false, while fastLogin sets it true. Both then call the same
        // awSdkImpl.startLogin synchronously, so the flags must be set first.
        SplashDialog.GAME_IS_READY_LOGIN = true;
        SplashDialog.GAME_IS_READY_FAST_LOGIN = false;
        awSdkImpl.startLogin();
    }

    public void fastLogin() {
        LogTool.e("aw_method");
        SplashDialog.GAME_IS_READY_LOGIN = true;
        SplashDialog.GAME_IS_READY_FAST_LOGIN = true;
        awSdkImpl.startLogin();
    }

//----------------------------------------------------------------------------------------------------------------------

    public void pay(PayData data) {
        LogTool.e("aw_method");
        // If ClickUtils.isFastClick(1000) treats this call as too soon after an earlier one, the
        // payment is dropped with only a log line: nothing is posted and no PayListener is
        // notified.
        if (ClickUtils.isFastClick(1000)) {
            LogTool.e("支付防爆点击");
            return;
        }

        MainLooper.getInstance().post(() -> awSdkImpl.pay(data));
    }

    public void logout() {
        LogTool.e("aw_method");
        awSdkImpl.logout();
    }

    public void exit(Activity activity, ExitListener listener) {
        LogTool.e("aw_method");
        awSdkImpl.exit(activity, listener);
    }

    /**
     * Each lifecycle hook only forwards its Activity, so the game must call it from the matching
     * Activity callback for AwSDKImpl to see that state change.
     */
    public void onCreate(Activity activity) {
        LogTool.e("aw_method");
        awSdkImpl.onCreate(activity);
    }

    public void onStart(Activity activity) {
        LogTool.e("aw_method");
        awSdkImpl.onStart(activity);
    }

    public void onRestart(Activity activity) {
        LogTool.e("aw_method");
        awSdkImpl.onRestart(activity);
    }

    public void onResume(Activity activity) {
        LogTool.e("aw_method");
        awSdkImpl.onResume(activity);
    }

    public void onPause(Activity activity) {
        LogTool.e("aw_method");
        awSdkImpl.onPause(activity);
    }

    public void onStop(Activity activity) {
        LogTool.e("aw_method");
        awSdkImpl.onStop(activity);
    }

    public void onDestroy(Activity activity) {
        LogTool.e("aw_method");
        awSdkImpl.onDestroy(activity);
    }

    /**
     * 置于activity 的 onWindowFocusChanged 方法中
     *
     * @param hasFocus 窗口是否获得焦点
     */
    public void onWindowFocusChanged(boolean hasFocus) {
        LogTool.e("aw_dialog", "hasFocus:" + hasFocus);
        awSdkImpl.onWindowFocusChanged(hasFocus);
    }

    public void onNewIntent(Intent intent) {
        // The only forwarding method that writes no log marker.
        awSdkImpl.onNewIntent(intent);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        LogTool.e("aw_method");
        awSdkImpl.onActivityResult(requestCode, resultCode, intent);
    }

    public boolean isEmulator(Activity activity) {
        // 获取设备是否是模拟器 true 是模拟器 false 真实设备
        LogTool.e("aw_method");
        return awSdkImpl.isEmulator(activity);
    }

    /**
     * 获取渠道号
     *
     * @param channelId 参数传打包渠道号
     * @return 返回用于上报的渠道号
     */
    public String getChannelId(String channelId) {
        LogTool.e("aw_method");
        return awSdkImpl.getChannelId(channelId);
    }

    public void setDeviceCodeCallback(DeviceCodeCallback deviceCodeCallback) {
        // Stored directly in the static field, with no log and without passing through AwSDKImpl.
        AwSDK.deviceCodeCallback = deviceCodeCallback;
    }

    public void adReport(AdReportData data) {
        LogTool.e("aw_method");
        awSdkImpl.adReport(data);
    }

    public void gameReport(GameReportData data) {
        LogTool.e("aw_method");
        awSdkImpl.gameReport(data);
    }

    public void saveUserGameData(String data) {
        LogTool.e("aw_method");
        awSdkImpl.saveUserGameData(data);
    }

    public void getUserGameData(GameUserDataCallback callback) {
        LogTool.e("aw_method");
        awSdkImpl.getUserGameData(callback);
    }

    public void saveGameConfigData(String key, String data) {
        LogTool.e("aw_method");
        awSdkImpl.saveGameConfigData(key, data);
    }

    public void getGameConfigData(String key, GameConfigDataCallback callback) {
        LogTool.e("aw_method");
        awSdkImpl.getGameConfigData(key, callback);
    }

    public void gameCustomReport(String key, Map<String, Object> map) {
        LogTool.e("aw_method");
        awSdkImpl.gameCustomReport(key, map);
    }

    public void showFloatBall() {
        LogTool.e("aw_method");
        // Showing and hiding are both posted, so they run in the order they were called, after any
        // earlier posted work such as init.
        MainLooper.getInstance().post(awSdkImpl::showFloatBall);
    }

    public void hintFloatBall() {
        LogTool.e("aw_method");
        MainLooper.getInstance().post(awSdkImpl::hintFloatBall);
    }

    //----------------------------------------------------------------------------------------------------------------------
    // 实名认证
    public void setUserAuthListener(UserAuthListener userAuthListener) {
        LogTool.e("aw_method");
        AwSDK.userAuthListener = userAuthListener;
    }

    /**
     * 弹出未成年实名认证面板
     */
    public void showAuthNameDialog() {
        LogTool.e("aw_method");
        // Each call builds and shows a fresh AuthNameDialog, so two calls give two dialog
        // instances.
        new AuthNameDialog().show();
    }

    /**
     * 游戏实现：当需要展示实名认证页面时，sdk会回调，游戏直接调用 showAuthNameDialog() 后 SDK 即可进行界面展示
     */
    public void setShowAuthNameListener(ShowAuthNameListener showAuthNameListener) {
        LogTool.e("aw_method");
        AwSDK.showAuthNameListener = showAuthNameListener;
    }

    /**
     * 游戏实现：当前时间段不允许游戏时，回调
     */
    public void setShowIndulgeHintListener(ShowIndulgeHintListener showIndulgeHintListener) {
        LogTool.e("aw_method");
        AwSDK.showIndulgeHintListener = showIndulgeHintListener;
    }

    public void indentCheck(String orderNo, IndentCheckListener listener) {
        LogTool.e("aw_method");
        // Not posted and not routed through AwSDKImpl; the order number and listener go unchanged
        // to HttpClient.
        HttpClient.indentCheck(orderNo, listener);
    }

    /**
     * 游戏内直接进行实名认证接口。用户进行请求认证前，需要提示用户填写信息的真实性，以保证防沉迷的准确率
     *
     * @param realName 名字
     * @param idCard   身份证号
     */
    public void applyAuthName(Activity activity, String realName, String idCard) {
        LogTool.e("aw_method");
        // When the result arrives with both the bean and its data present, the state is cached,
        // listeners are notified, the float ball web view reloads and a success toast is shown. A
        // null bean or null data produces no callback at all.
        HttpClient.certification(activity, realName, idCard, new BaseHttpListener<AuthNameBean>() {
            @Override
            public void onNext(AuthNameBean authNameBean) {
                super.onNext(authNameBean);
                if (authNameBean != null) {
                    AuthNameBean.DataBean data = authNameBean.data;
                    if (data != null) {
                        // 实名状态缓存
                        AuthNamePresent.handleAlreadyAuthName(data.is_adult, data.sex, data.age);
                        // 实名状态回调
                        AwSDKNotifier.notifyAuth(data.is_adult, data.age, data.sex);
                        // 实名认证成功，刷新 H5
                        FloatBallHelper.get().webViewReLoad();
                        ToastUtil.toast("实名认证成功");
                    }
                }
            }
        });
    }

    /**
     * 微信公众号绑定功能
     *
     * @param listener 是否绑定的回调
     */
    public void bindWeChat(BindWeChatListener listener) {
        LogTool.e("aw_method");

        // The listener is stored before any check, so it is replaced even when one of the early
        // returns below ends the call without notifying it.
        bindWeChatListener = listener;

        // Three gates in order: the SDK must be ready, a user must be logged in, and a WeChat app
        // id must be known. Only the first gate gives feedback, a toast.
        if (!SplashDialog.SDK_IS_READY) {
            ToastUtil.toast("请等待SDK初始化完毕");
            return;
        }
        if (LoginPresent.isNoLogin()) {
            return;
        }
        if (Kits.Empty.check(Constants.WX_APP_ID)) {
            // With no app id cached, this call only asks HttpClient to fetch one and returns
            // without starting authorization here.
            HttpClient.getWXAppId(mActivity, false);
            return;
        }

        // Reached only after all three gates pass.
        WeChatExtension.startWeChatAuthorize();
    }

//----------------------------------------------------------------------------------------------------------------------
// 抖音

    public void shareDY(ArrayList<String> path, int type) {
        LogTool.e("aw_method");
        // Posted like pay; the path list is captured by the lambda and read when the task runs.
        MainLooper.getInstance().post(() -> awSdkImpl.shareDY(path, type));
    }

//----------------------------------------------------------------------------------------------------------------------

}
