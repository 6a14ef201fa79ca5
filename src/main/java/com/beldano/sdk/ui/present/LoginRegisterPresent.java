/*
 * Sends register, login and bind-phone-login requests, each built from one signed parameter map,
 * and hands replies that carry a token to LoginPresent.loginSuccess. Every call shows the progress
 * dialog, passes through XApi's transformer and scheduler, and is delivered to a BaseHttpListener
 * subclass that checks the reply with checkResult. A WeChat login reply with no token but an
 * open_id opens BindPhoneDialog, whose flow leads to bindPhoneLogin.
 */
package com.beldano.sdk.ui.present;

import android.os.Build;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.ChannelManage;
import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseHttpListener;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.net.Api;
import com.beldano.sdk.net.frame.XApi;
import com.beldano.sdk.ui.dialog.BindPhoneDialog;
import com.beldano.sdk.ui.dialog.FastLoginSuccessDialog;
import com.beldano.sdk.util.DeviceUtil;
import com.beldano.sdk.util.HttpUtil;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.MD5Util;
import com.beldano.sdk.util.ProgressDialogUtil;
import com.beldano.sdk.util.ToastUtil;

import java.util.HashMap;

import io.reactivex.Observable;

/**
 * 注册和登录请求，成功后交给 LoginPresent.loginSuccess。pwd 是 MD5 后的密码，没有的参数传 null。
 */
public class LoginRegisterPresent {

    public static void register(String account, String pwd, String phone, String code, String loginType) {
        HashMap<String, String> map = buildParams(account, pwd, phone, code, loginType, null);
        request(Api.getApiService().register(map), new BaseHttpListener<LoginResultBean>() {
            @Override
            public void onNext(LoginResultBean result) {
                super.onNext(result);
                // checkResult has already shown the toast for missing data or token, so this
                // return needs no message of its own.
                LoginResultBean.DataBean user = checkResult(result);
                if (user == null) {
                    return;
                }
                LoginPresent.loginSuccess(user, loginType);
                // The fast-login dialog opens after loginSuccess, which has skipped the float ball
                // and anti-addiction for this same case; the Constants flag is set just before the
                // dialog.
                if (LoginPresent.isFastLoginShow(user, loginType)) {
                    Constants.IS_FAST_LOGIN_SUCCESS_TIME = true;
                    new FastLoginSuccessDialog().show(user.new_user_pwd);
                }
            }
        });
    }

    /**
     * LOGIN_WEIXIN 时 code 是微信授权码；首次微信登录只返回 open_id，先绑定手机（随后走 bindPhoneLogin）。
     */
    public static void login(String account, String pwd, String phone, String code, String loginType) {
        HashMap<String, String> map = buildParams(account, pwd, phone, code, loginType, null);
        request(Api.getApiService().login(map), new BaseHttpListener<LoginResultBean>() {
            @Override
            public void onNext(LoginResultBean result) {
                super.onNext(result);
                // A WeChat reply with data but no token means a first login. A present open_id
                // leads to phone binding, and a missing one gives a toast. All other replies,
                // including WeChat ones with a token, go through checkResult.
                if (Constants.LoginType.LOGIN_WEIXIN.equals(loginType) && result != null && result.data != null
                        && Kits.Empty.check(result.data.token)) {
                    if (Kits.Empty.check(result.data.open_id)) {
                        ToastUtil.toast("微信登录数据为空");
                        return;
                    }
                    new BindPhoneDialog().show(true, result.data.open_id);
                    return;
                }
                LoginResultBean.DataBean user = checkResult(result);
                if (user != null) {
                    LoginPresent.loginSuccess(user, loginType);
                }
            }
        });
    }

    /**
     * 首次微信登录绑定手机并登录；成功时先交给 listener（BindPhoneDialog 关闭自己）。
     */
    public static void bindPhoneLogin(String phone, String code, String openId, BaseHttpListener<LoginResultBean> listener) {
        HashMap<String, String> map = buildParams(null, null, phone, code, Constants.LoginType.LOGIN_WEIXIN, openId);
        request(Api.getApiService().bindPhoneLogin(map), new BaseHttpListener<LoginResultBean>() {
            @Override
            public void onNext(LoginResultBean result) {
                super.onNext(result);
                LoginResultBean.DataBean user = checkResult(result);
                if (user == null) {
                    return;
                }
                // Only onNext is passed on; failures reach the wrapping listener alone, never the
                // caller's.
                if (listener != null) {
                    listener.onNext(result);
                }
                LoginPresent.loginSuccess(user, Constants.LoginType.LOGIN_WEIXIN);
            }
        });
    }

    private static void request(Observable<LoginResultBean> call, BaseHttpListener<LoginResultBean> listener) {
        ProgressDialogUtil.getInstance().show(AwSDK.mActivity);
        call.compose(XApi.getApiTransformer())
                .compose(XApi.getScheduler())
                .subscribe(listener);
    }

    private static LoginResultBean.DataBean checkResult(LoginResultBean result) {
        // A reply counts as a login only with non-null data and a non-empty token; data with an
        // empty token is rejected just like a null reply.
        if (result == null || result.data == null || Kits.Empty.check(result.data.token)) {
            ToastUtil.toast("登录数据为空");
            return null;
        }
        return result.data;
    }

    /**
     * 公共参数加签名（按键排序拼接 + APP_KEY 的 MD5）；空值不传。
     */
    private static HashMap<String, String> buildParams(String account, String pwd, String phone, String code, String loginType, String openId) {
        // 设备码为空时补上
        DeviceCodePresent.initIMEI();
        DeviceCodePresent.createRandomOAId();
        HashMap<String, String> map = new HashMap<>();
        put(map, "login_type", loginType);
        put(map, "account", account);
        put(map, "pwd", pwd);
        put(map, "phone", phone);
        // 微信登录的 code 是授权码，其余（含绑定手机登录）是短信验证码（与 HttpClient.bindPhone 的 captcha 一致）
        put(map, Constants.LoginType.LOGIN_WEIXIN.equals(loginType) && openId == null ? "code" : "captcha", code);
        put(map, "open_id", openId);
        put(map, "imei", Constants.IMEI);
        put(map, "imei2", Constants.IMEI2);
        put(map, "oaid", Constants.OAID);
        put(map, "mac", DeviceUtil.getMac());
        put(map, "machine_name", Build.MODEL);
        put(map, "os", "android");
        put(map, "app_id", Constants.APP_ID);
        put(map, "channel_id", ChannelManage.channelId);
        put(map, "sdk_version", Constants.SDKVersionName.VERSION_NAME);
        put(map, "app_version", Kits.Package.getVersionName());
        // Millisecond timestamp, added before the sign so it is part of the signed content.
        put(map, "time", String.valueOf(System.currentTimeMillis()));
        // sign is added last, with a plain put, so it is not part of its own input; any parameter
        // added after this line would not be covered by it.
        map.put("sign", MD5Util.md5Encode(HttpUtil.getParamStr(Kits.sortMapByKey(map)) + Constants.APP_KEY));
        return map;
    }

    /**
     * Values that Kits.Empty.check treats as empty are left out, so an unused parameter is missing
     * from both the request and the sign input instead of being sent as an empty string.
     */
    private static void put(HashMap<String, String> map, String key, String value) {
        if (!Kits.Empty.check(value)) {
            map.put(key, value);
        }
    }
}
