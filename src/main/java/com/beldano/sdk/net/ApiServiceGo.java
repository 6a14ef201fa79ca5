package com.beldano.sdk.net;

import com.beldano.sdk.bean.CheckVersionBean;

import java.util.HashMap;

import io.reactivex.Observable;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 基础地址为 Api.API_BASE_URL_GO 的接口（配置到达前为 manifest 的 AW_SERVER_URL），POST 表单。
 *
 * <pre>
 * 路径                     方法           表单字段 -> data
 * api/v1/version/check     checkVersion   app_id, channel_id, version_code, sign, user_id（不参与签名） -> CheckVersionBean.DataBean
 * </pre>
 */
public interface ApiServiceGo {

    @FormUrlEncoded
    @POST("api/v1/version/check")
    Observable<CheckVersionBean> checkVersion(@FieldMap HashMap<String, String> map);
}
