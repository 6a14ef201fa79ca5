/*
 * Declares the payment endpoints. Placing an order and querying its status take Map<String,
 * Object> fields; the limit check takes string fields and returns only code and msg.
 */
package com.beldano.sdk.net;

import com.beldano.sdk.base.BaseHttpResult;
import com.beldano.sdk.bean.IndentStatusBean;
import com.beldano.sdk.bean.PayResultBean;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/** 支付接口（基础地址 Api.PAY_URL），POST 表单；indentCheck 返回 407 表示需要实名。 */
public interface PayService {

    @FormUrlEncoded
    @POST("api/v1/pay/order")
    Observable<PayResultBean> getPayResult(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("api/v1/pay/query")
    Observable<IndentStatusBean> queryPayIndent(@FieldMap Map<String, Object> map);

    /**
     * After XApi.getApiTransformer, a 407 from this call reaches the subscriber as a NetError
     * whose getType() is 407.
     */
    @FormUrlEncoded
    @POST("api/v1/pay/check_limit")
    Observable<BaseHttpResult> indentCheck(@FieldMap HashMap<String, String> map);
}
