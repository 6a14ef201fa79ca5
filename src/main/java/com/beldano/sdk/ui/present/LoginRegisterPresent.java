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

/**
 * 注册和登录请求：账号注册、游客注册（快速游戏）、账号/手机验证码/手机密码/微信登录，以及首次微信登录时的绑定手机登录。
 * 请求带设备码、app_id、channel_id 和签名（参数按键排序拼接 + APP_KEY 的 MD5），成功后交给 LoginPresent.loginSuccess。
 */
public class LoginRegisterPresent {

    /**
     * 注册后即登录。LOGIN_VISITOR 为游客注册：服务端给出 XXTEA 加密的密码 new_user_pwd 时显示 FastLoginSuccessDialog
     * （账号和密码，倒计时结束后显示悬浮球并执行防沉迷）。
     *
     * @param account   账号，游客为 null
     * @param pwd       MD5 后的密码，游客为 null
     * @param phone     手机号，没有为 null
     * @param code      验证码，没有为 null
     * @param loginType Constants.LoginType 之一
     */
    public static void register(String account, String pwd, String phone, String code, String loginType) {
        HashMap<String, String> map = buildParams(account, pwd, phone, code, loginType);
        ProgressDialogUtil.getInstance().show(AwSDK.mActivity);
        Api.getApiService()
                .register(map)
                .compose(XApi.getApiTransformer())
                .compose(XApi.getScheduler())
                .subscribe(new BaseHttpListener<LoginResultBean>() {
                    @Override
                    public void onNext(LoginResultBean result) {
                        super.onNext(result);
                        LoginResultBean.DataBean user = checkResult(result);
                        if (user == null) {
                            return;
                        }
                        LoginPresent.loginSuccess(user, loginType);
                        if (LoginPresent.isFastLoginShow(user, loginType)) {
                            Constants.IS_FAST_LOGIN_SUCCESS_TIME = true;
                            new FastLoginSuccessDialog().show(user.new_user_pwd);
                        }
                    }
                });
    }

    /**
     * 登录。LOGIN_WEIXIN 时 code 是微信授权码；服务端对首次微信登录不发 token、只给 open_id，此时要先绑定手机
     * （BindPhoneDialog 的微信模式，随后走 bindPhoneLogin）。
     *
     * @param account   账号，没有为 null
     * @param pwd       MD5 后的密码，没有为 null
     * @param phone     手机号，没有为 null
     * @param code      短信验证码或微信授权码，没有为 null
     * @param loginType Constants.LoginType 之一
     */
    public static void login(String account, String pwd, String phone, String code, String loginType) {
        HashMap<String, String> map = buildParams(account, pwd, phone, code, loginType);
        ProgressDialogUtil.getInstance().show(AwSDK.mActivity);
        Api.getApiService()
                .login(map)
                .compose(XApi.getApiTransformer())
                .compose(XApi.getScheduler())
                .subscribe(new BaseHttpListener<LoginResultBean>() {
                    @Override
                    public void onNext(LoginResultBean result) {
                        super.onNext(result);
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
     * 首次微信登录绑定手机并登录。成功时先交给 listener（BindPhoneDialog 关闭自己），再登录成功处理。
     */
    public static void bindPhoneLogin(String phone, String code, String openId, BaseHttpListener<LoginResultBean> listener) {
        HashMap<String, String> map = buildParams(null, null, phone, code, Constants.LoginType.LOGIN_WEIXIN);
        map.put("open_id", openId);
        map.put("sign", sign(map));
        ProgressDialogUtil.getInstance().show(AwSDK.mActivity);
        Api.getApiService()
                .bindPhoneLogin(map)
                .compose(XApi.getApiTransformer())
                .compose(XApi.getScheduler())
                .subscribe(new BaseHttpListener<LoginResultBean>() {
                    @Override
                    public void onNext(LoginResultBean result) {
                        super.onNext(result);
                        LoginResultBean.DataBean user = checkResult(result);
                        if (user == null) {
                            return;
                        }
                        if (listener != null) {
                            listener.onNext(result);
                        }
                        LoginPresent.loginSuccess(user, Constants.LoginType.LOGIN_WEIXIN);
                    }
                });
    }

    /**
     * 登录返回必须带用户和 token，否则提示并返回 null。
     */
    private static LoginResultBean.DataBean checkResult(LoginResultBean result) {
        if (result == null || result.data == null || Kits.Empty.check(result.data.token)) {
            ToastUtil.toast("登录数据为空");
            return null;
        }
        return result.data;
    }

    /**
     * 公共参数加签名；空值不传。
     */
    private static HashMap<String, String> buildParams(String account, String pwd, String phone, String code, String loginType) {
        // 设备码为空时先取 IMEI，仍为空再用 ADID 或随机码补 OAID
        DeviceCodePresent.initIMEI();
        DeviceCodePresent.createRandomOAId();
        HashMap<String, String> map = new HashMap<>();
        put(map, "login_type", loginType);
        put(map, "account", account);
        put(map, "pwd", pwd);
        put(map, "phone", phone);
        // 微信登录的 code 是授权码，其余是短信验证码（与 HttpClient.bindPhone 的 captcha 一致）
        put(map, Constants.LoginType.LOGIN_WEIXIN.equals(loginType) ? "code" : "captcha", code);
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
        put(map, "time", String.valueOf(System.currentTimeMillis()));
        map.put("sign", sign(map));
        return map;
    }

    /**
     * 除 sign 外的参数按键排序拼接，加 APP_KEY 后取 MD5。
     */
    private static String sign(HashMap<String, String> map) {
        HashMap<String, String> params = new HashMap<>(map);
        params.remove("sign");
        return MD5Util.md5Encode(HttpUtil.getParamStr(Kits.sortMapByKey(params)) + Constants.APP_KEY);
    }

    private static void put(HashMap<String, String> map, String key, String value) {
        if (!Kits.Empty.check(value)) {
            map.put(key, value);
        }
    }
}
