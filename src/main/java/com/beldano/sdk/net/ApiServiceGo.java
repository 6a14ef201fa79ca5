/*
 * Declares the single version-check endpoint, kept apart from ApiService because it uses its own
 * base URL; the posted form reply is parsed into a CheckVersionBean.
 */
package com.beldano.sdk.net;

import com.beldano.sdk.bean.CheckVersionBean;

import java.util.HashMap;

import io.reactivex.Observable;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/** 版本检查接口（基础地址 Api.API_BASE_URL_GO），POST 表单。 */
public interface ApiServiceGo {

    @FormUrlEncoded
    @POST("api/v1/version/check")
    Observable<CheckVersionBean> checkVersion(@FieldMap HashMap<String, String> map);
}
