/*
 * Bridge object whose @JavascriptInterface methods are called by a WebView page to reach SDK
 * features such as toasts, the float ball, event storage, account dialogs and app launches.
 * WebView calls these on a background thread, so most methods post their UI work to MainLooper.
 * The methods gated on login check LoginPresent.isNoLogin inside the posted task, at the moment it
 * runs. The Activity given to the constructor is used for progress dialogs, browser launches and
 * app launches.
 */
package com.beldano.sdk.ui.present;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseHttpListener;
import com.beldano.sdk.bean.EventData;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.bean.QueryUserInfoBean;
import com.beldano.sdk.floatball.FloatBallHelper;
import com.beldano.sdk.floatball.floatballview.RollMsgView;
import com.beldano.sdk.net.HttpClient;
import com.beldano.sdk.ui.dialog.AlterPWDialog;
import com.beldano.sdk.ui.dialog.BindPhoneDialog;
import com.beldano.sdk.ui.dialog.SetAccountAliasDialog;
import com.beldano.sdk.ui.dialog.ShowHintMsgDialog;
import com.beldano.sdk.ui.dialog.SwitchAccountDialog;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.MainLooper;
import com.beldano.sdk.util.ProgressDialogUtil;
import com.beldano.sdk.util.ToastUtil;
import com.beldano.sdk.util.fastjson.FastJsonUtils;

import sdk.weichat.extension.WeChatExtension;

public class H5JsPresent {
    private Activity activity;

    private H5JsPresent() {
    }

    public H5JsPresent(Activity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void toast(String msg) {
        LogTool.d("aw_h5js");
        if (Kits.Empty.check(msg))
            return;
        // Blank messages are dropped before anything is posted.
        MainLooper.getInstance().post(() -> ToastUtil.toast(msg));
    }

    @JavascriptInterface
    public void queryRollMsg() {
        LogTool.d("aw_h5js");
        // Roll messages are refreshed only while the roll view is showing.
        if (!RollMsgView.isShow)
            return;
        HttpClient.queryRollMsg(true);
    }

    @JavascriptInterface
    public void closeFloatBall() {
        LogTool.d("aw_h5js");
        // This method and showFloatBall run directly on the bridge thread rather than through
        // MainLooper. The flag is set before the view call.
        FloatBallHelper.isClose = true;
        FloatBallHelper.get().hideFloatBall();
    }

    @JavascriptInterface
    public void showFloatBall() {
        LogTool.d("aw_h5js");
        FloatBallHelper.isClose = false;
        FloatBallHelper.get().showFloatBall();
    }

    @JavascriptInterface
    public void showHintMsg() {
        LogTool.d("aw_h5js");
        MainLooper.getInstance().post(() -> new ShowHintMsgDialog().show());
    }

    @JavascriptInterface
    public void reportEvent(String data) {
        LogTool.d("aw_h5js：" + data);
        EventData.EventsBean eventsBean = null;
        try {
            // Parse errors are logged and treated like a null result, so malformed JSON never
            // reaches MMKV.
            eventsBean = FastJsonUtils.toObj(data, EventData.EventsBean.class);
        } catch (Exception e) {
            LogTool.e(e);
        }
        if (eventsBean == null) {
            LogTool.e("eventsBean is null!");
            return;
        }
        // Saved on the bridge thread, without posting.
        MMKVUtils.saveEventData(eventsBean);
    }


    @JavascriptInterface
    public void loginFailure() {
        LogTool.d("aw_h5js");
        // The toast and the logout run together in one main-thread task.
        MainLooper.getInstance().post(() -> {
            ToastUtil.toast("登录失效");
            LoginPresent.handleLogout();
        });
    }

    @JavascriptInterface
    public void changeLogin() {
        LogTool.d("aw_h5js");
        MainLooper.getInstance().post(() -> {
            if (LoginPresent.isNoLogin()) {
                return;
            }
            new SwitchAccountDialog().show();
        });

    }

    @JavascriptInterface
    public void isCertification() {
        LogTool.d("aw_h5js");
        MainLooper.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (LoginPresent.isNoLogin()) {
                    return;
                }
                // The progress dialog is shown before the query is sent.
                ProgressDialogUtil.getInstance().show(activity);
                HttpClient.queryUserInfo(new BaseHttpListener<QueryUserInfoBean>() {
                    @Override
                    public void onNext(QueryUserInfoBean bean) {
                        super.onNext(bean);
                        // A certified result reruns the anti-addiction flow through
                        // handleAlreadyAuthName. An uncertified result does nothing here, unlike
                        // exeQueryInfoTask, which reopens the auth dialog.
                        if (bean != null && bean.data != null) {
                            if (bean.data.is_cert == 1) {
                                // 已认证，结束认证倒计时，处理防沉迷
                                AuthNamePresent.handleAlreadyAuthName(bean.data.is_adult, bean.data.sex, bean.data.age);
                            }
                        }
                    }
                });
            }
        });
    }

    @JavascriptInterface
    public void bindPhone() {
        LogTool.d("aw_h5js");
        MainLooper.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (LoginPresent.isNoLogin()) {
                    return;
                }
                ProgressDialogUtil.getInstance().show(activity);
                HttpClient.queryUserInfo(new BaseHttpListener<QueryUserInfoBean>() {
                    @Override
                    public void onNext(QueryUserInfoBean bean) {
                        super.onNext(bean);
                        // Missing data is treated as not bound and opens BindPhoneDialog.
                        if (bean != null && bean.data != null && bean.data.is_bind_mobile == 1) {
                            ToastUtil.toast("已绑定手机号");
                            return;
                        }
                        new BindPhoneDialog().show();
                    }
                });
            }
        });
    }

    @JavascriptInterface
    public void bindWX() {
        LogTool.d("aw_h5js");
        MainLooper.getInstance().post(() -> {
            if (LoginPresent.isNoLogin()) {
                return;
            }
            // Without a WeChat app id, the id is fetched first through HttpClient. Otherwise
            // authorization starts at once.
            if (Kits.Empty.check(Constants.WX_APP_ID)) {
                HttpClient.getWXAppId(activity, false);
            } else {
                WeChatExtension.startWeChatAuthorize();
            }
        });
    }

    @JavascriptInterface
    public void setAccountAlias() {
        LogTool.d("aw_h5js");
        MainLooper.getInstance().post(() -> new SetAccountAliasDialog().show());
    }

    @JavascriptInterface
    public void changePassword() {
        LogTool.d("aw_h5js");
        MainLooper.getInstance().post(() -> {
            if (LoginPresent.isNoLogin()) {
                return;
            }
            new AlterPWDialog().show();
        });
    }

    @JavascriptInterface
    public void syncPassWord(String pwd) {
        LogTool.d("aw_h5js");
        // Writes the password sent by the page into the stored user, on the bridge thread. Nothing
        // happens when no user is stored.
        LoginResultBean.DataBean user = MMKVUtils.getUserInfo();
        if (user != null) {
            user.pwd = pwd;
            MMKVUtils.saveUserInfo(user);
        }
    }

    @JavascriptInterface
    public void openBrowser(String url) {
        LogTool.d("aw_h5js", url);
        MainLooper.getInstance().post(() -> Kits.App.openBrowser(activity, url));
    }

    @JavascriptInterface
    public void startApplication(String packageName, String className) {
        LogTool.d("aw_h5js", className);
        MainLooper.getInstance().post(() ->
                Kits.App.startApplication(activity, packageName, className));
    }

    @JavascriptInterface
    public void share(String type) {
        LogTool.d("aw_h5js");
        MainLooper.getInstance().post(() -> {
            // Blank or unknown types do nothing. Each known type launches a fixed package and
            // launcher activity, passing a display name.
            if (Kits.Empty.check(type))
                return;
            switch (type) {
                case "weixin":
                    Kits.App.startApplication(activity, "com.tencent.mm", "com.tencent.mm.ui.LauncherUI", "微信");
                    break;
                case "qq":
                    Kits.App.startApplication(activity, "com.tencent.mobileqq", "com.tencent.mobileqq.activity.SplashActivity", "QQ");
                    break;
                case "weibo":
                    Kits.App.startApplication(activity, "com.sina.weibo", "com.sina.weibo.SplashActivity", "新浪微博");
                    break;
            }
        });
    }
}
