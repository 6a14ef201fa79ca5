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
 * 账号、配置和悬浮球相关的接口，基础地址为 Api.API_BASE_URL_PHP（配置到达前为 manifest 的 AW_SERVER_URL）。
 * 全部为 POST 表单（application/x-www-form-urlencoded），返回 {"code":200,"msg":"...","data":...}。
 * "sign" = md5(按 key 排序的 k1=v1&k2=v2 + APP_KEY)，sign 本身不参与。
 *
 * <pre>
 * 路径                              方法                            表单字段 -> data
 * api/v1/sdk/config                 getSdkConfig                    app_id, channel_id, time, sign -> SdkConfigBean.DataBean
 * api/v1/user/register              register                        login_type(LOGIN_USER|LOGIN_VISITOR), account, pwd(md5), 登录公共字段 -> LoginResultBean.DataBean
 * api/v1/user/login                 login                           login_type(LOGIN_USER|LOGIN_PHONE|LOGIN_PHONE_PWD|LOGIN_WEIXIN), account, pwd(md5), phone, captcha, code(微信授权码), 登录公共字段 -> LoginResultBean.DataBean
 * api/v1/user/bind_phone_login      bindPhoneLogin                  login_type(LOGIN_WEIXIN), phone, captcha, open_id, 登录公共字段 -> LoginResultBean.DataBean
 * api/v1/user/token_login           refreshToken                    token, machine_name, os, imei, imei2, oaid, mac, app_id, sdk_version, app_version（无 sign） -> LoginResultBean.DataBean
 * api/v1/user/info                  queryUserInfo                   token -> QueryUserInfoBean.DataBean
 * api/v1/user/online_status         getUserOnlineStatus             token -> UserOnLineBean.DataBean
 * api/v1/user/logout                logout                          token -> 无 data
 * api/v1/user/alter_pwd             alterPW                         token, old_pwd, new_pwd, re_pwd(均为 md5) -> LoginResultBean.DataBean
 * api/v1/user/set_alias             setAlias                        token, alias -> 无 data
 * api/v1/user/certification         certification                   token, realname, idcard -> AuthNameBean.DataBean
 * api/v1/user/bind_phone            bindPhone                       token, phone, captcha -> 无 data
 * api/v1/user/bind_wx               bindWX                          token, session_id(微信授权码) -> BindWXBean.DataBean
 * api/v1/sms/register               sendVerifyCodePhoneRegister     phone, app_id, time, tpl, sign -> 无 data
 * api/v1/sms/bind_phone             sendVerifyCodeBindPhone         phone, token, sign -> 无 data
 * api/v1/sms/wx_bind_phone          sendWXLoginVerifyCodeBindPhone  phone, app_id, time(秒), sign -> 无 data
 * api/v1/wx/config                  getWXAppId                      app_id, time, channel_id, sign -> WXConfigBean.DataBean
 * api/v1/notice/roll_msg            getRollMsg                      token, self(可选, "1") -> RollMsgBean.DataBean
 * api/v1/float/effects              queryShowEffects                token -> ShowEffectsBean.DataBean
 * api/v1/ranking/list               getRanking                      token -> [RankingBean.DataBean]
 * </pre>
 * 登录公共字段（LoginRegisterPresent）：imei, imei2, oaid, mac, machine_name, os, app_id, channel_id, sdk_version,
 * app_version, time, sign；值为空的字段不传。首次微信登录（未绑定手机）返回的 data 只有 open_id、没有 token。
 * sendVerifyCodeBindPhone/sendWXLoginVerifyCodeBindPhone 的 sign 不排序，按 HashMap 的遍历顺序拼接。
 */
public interface ApiService {

    @FormUrlEncoded
    @POST("api/v1/sdk/config")
    Observable<SdkConfigBean> getSdkConfig(@FieldMap HashMap<String, String> map);

    @FormUrlEncoded
    @POST("api/v1/user/register")
    Observable<LoginResultBean> register(@FieldMap HashMap<String, String> map);

    @FormUrlEncoded
    @POST("api/v1/user/login")
    Observable<LoginResultBean> login(@FieldMap HashMap<String, String> map);

    @FormUrlEncoded
    @POST("api/v1/user/bind_phone_login")
    Observable<LoginResultBean> bindPhoneLogin(@FieldMap HashMap<String, String> map);

    @FormUrlEncoded
    @POST("api/v1/user/token_login")
    Observable<LoginResultBean> refreshToken(@FieldMap HashMap<String, String> map);

    @FormUrlEncoded
    @POST("api/v1/user/info")
    Observable<QueryUserInfoBean> queryUserInfo(@FieldMap HashMap<String, String> map);

    @FormUrlEncoded
    @POST("api/v1/user/online_status")
    Observable<UserOnLineBean> getUserOnlineStatus(@FieldMap HashMap<String, String> map);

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
