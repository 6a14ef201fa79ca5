/*
 * Declares the Retrofit endpoints for config, account, SMS, WeChat, notice, float effect and
 * ranking calls. Each method is a form-encoded POST whose map entries become request fields. Each
 * returns an RxJava Observable, and the request is sent only when that Observable is subscribed.
 * The declared bean is the type FastJsonConverterFactory parses the body into.
 * XApi.getApiTransformer is what turns a non-200 code into a NetError.
 */
package com.beldano.sdk.net;

import com.beldano.sdk.base.BaseHttpResult;
import com.beldano.sdk.bean.AuthNameBean;
import com.beldano.sdk.bean.BindWXBean;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.bean.QueryUserInfoBean;
import com.beldano.sdk.bean.RankingBean;
import com.beldano.sdk.bean.RollMsgBean;
import com.beldano.sdk.bean.SdkConfigBean;
import com.beldano.sdk.bean.ShowEffectsBean;
import com.beldano.sdk.bean.UserOnLineBean;
import com.beldano.sdk.bean.WXConfigBean;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 账号、配置和悬浮球的接口（基础地址 Api.API_BASE_URL_PHP），POST 表单，返回 {"code":200,"msg":"...","data":...}。
 * sign = md5(按 key 排序的 k1=v1&k2=v2 + APP_KEY)；首次微信登录（未绑定手机）返回的 data 只有 open_id。
 */
public interface ApiService {

    @FormUrlEncoded
    @POST("api/v1/sdk/config")
    Observable<SdkConfigBean> getSdkConfig(@FieldMap HashMap<String, String> map);

    /**
     * register and login share the LoginResultBean reply shape with bindPhoneLogin, refreshToken
     * and alterPW.
     */
    @FormUrlEncoded
    @POST("api/v1/user/register")
    Observable<LoginResultBean> register(@FieldMap HashMap<String, String> map);

    @FormUrlEncoded
    @POST("api/v1/user/login")
    Observable<LoginResultBean> login(@FieldMap HashMap<String, String> map);

    @FormUrlEncoded
    @POST("api/v1/user/bind_phone_login")
    Observable<LoginResultBean> bindPhoneLogin(@FieldMap HashMap<String, String> map);

    /**
     * Posts to token_login and parses a full LoginResultBean, so its reply has the same shape as a
     * password login.
     */
    @FormUrlEncoded
    @POST("api/v1/user/token_login")
    Observable<LoginResultBean> refreshToken(@FieldMap HashMap<String, String> map);

    @FormUrlEncoded
    @POST("api/v1/user/info")
    Observable<QueryUserInfoBean> queryUserInfo(@FieldMap HashMap<String, String> map);

    @FormUrlEncoded
    @POST("api/v1/user/online_status")
    Observable<UserOnLineBean> getUserOnlineStatus(@FieldMap HashMap<String, String> map);

    /**
     * logout returns the bare BaseHttpResult, as setAlias, bindPhone and the three SMS calls do,
     * so only code and msg are available to callers.
     */
    @FormUrlEncoded
    @POST("api/v1/user/logout")
    Observable<BaseHttpResult> logout(@FieldMap HashMap<String, String> map);

    @FormUrlEncoded
    @POST("api/v1/user/alter_pwd")
    Observable<LoginResultBean> alterPW(@FieldMap HashMap<String, String> map);

    @FormUrlEncoded
    @POST("api/v1/user/set_alias")
    Observable<BaseHttpResult> setAlias(@FieldMap HashMap<String, String> map);

    @FormUrlEncoded
    @POST("api/v1/user/certification")
    Observable<AuthNameBean> certification(@FieldMap HashMap<String, String> map);

    @FormUrlEncoded
    @POST("api/v1/user/bind_phone")
    Observable<BaseHttpResult> bindPhone(@FieldMap HashMap<String, String> map);

    @FormUrlEncoded
    @POST("api/v1/user/bind_wx")
    Observable<BindWXBean> bindWX(@FieldMap HashMap<String, String> map);

    @FormUrlEncoded
    @POST("api/v1/sms/register")
    Observable<BaseHttpResult> sendVerifyCodePhoneRegister(@FieldMap HashMap<String, String> map);

    @FormUrlEncoded
    @POST("api/v1/sms/bind_phone")
    Observable<BaseHttpResult> sendVerifyCodeBindPhone(@FieldMap HashMap<String, String> map);

    @FormUrlEncoded
    @POST("api/v1/sms/wx_bind_phone")
    Observable<BaseHttpResult> sendWXLoginVerifyCodeBindPhone(@FieldMap HashMap<String, String> map);

    /**
     * This is one of only two map parameters here typed Map<String, Object>; Retrofit form-encodes
     * each value through its string form, so non-string values may be passed.
     */
    @FormUrlEncoded
    @POST("api/v1/wx/config")
    Observable<WXConfigBean> getWXAppId(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("api/v1/notice/roll_msg")
    Observable<RollMsgBean> getRollMsg(@FieldMap HashMap<String, String> map);

    @FormUrlEncoded
    @POST("api/v1/float/effects")
    Observable<ShowEffectsBean> queryShowEffects(@FieldMap HashMap<String, String> map);

    @FormUrlEncoded
    @POST("api/v1/ranking/list")
    Observable<RankingBean> getRanking(@FieldMap HashMap<String, String> map);
}
