/*
 * Adds one data object covering both payment routes: the WeChat request fields, the Alipay
 * response string, and the SDK order number under the upper-case key ORDER_NO.
 */
package com.beldano.sdk.bean;

import com.beldano.sdk.base.BaseHttpResult;

import java.io.Serializable;

/** 下单的返回：SDK 支付订单号，以及拉起微信支付（PayReq 各参数）或支付宝（response 订单串）所需的参数。 */
public class PayResultBean extends BaseHttpResult {

    public DataBean data;

    public static class DataBean implements Serializable {
        public String ORDER_NO;//SDK支付订单号

        //微信支付
        public String appid;
        public String partnerid;
        public String prepayid;
        public String package_str;
        public String noncestr;
        public String timestamp;
        public String sign;

        //支付宝支付
        public String response;
    }
}
