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

/**
 * 支付接口，基础地址为 Api.PAY_URL（配置到达前为 manifest 的 AW_SERVER_URL），POST 表单，
 * sign = md5(按 key 排序的 k1=v1&k2=v2 + APP_KEY)。
 *
 * <pre>
 * 路径                     方法             表单字段 -> data
 * api/v1/pay/order         getPayResult     app_id, channel(431 微信 | 265 支付宝), time, amount, amount_unit, ext, item_id, item_name,
 *                                           notify_url, out_trade_no, site_uid, channel_id, sign -> PayResultBean.DataBean
 * api/v1/pay/query         queryPayIndent   app_id, order_no, time, sign -> IndentStatusBean.DataBean
 * api/v1/pay/check_limit   indentCheck      app_id, site_uid, amount, time, sign -> 无 data（407 表示需要实名）
 * </pre>
 */
public interface PayService {

    @FormUrlEncoded
    @POST("api/v1/pay/order")
    Observable<PayResultBean> getPayResult(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("api/v1/pay/query")
    Observable<IndentStatusBean> queryPayIndent(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("api/v1/pay/check_limit")
    Observable<BaseHttpResult> indentCheck(@FieldMap HashMap<String, String> map);
}
