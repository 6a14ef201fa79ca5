/*
 * Wraps one order's number and its paid flag in the common code and msg envelope.
 */
package com.beldano.sdk.bean;

import com.beldano.sdk.base.BaseHttpResult;

import java.io.Serializable;

/** 查询支付订单状态的返回（HttpClient.queryPayIndent）。 */
public class IndentStatusBean extends BaseHttpResult {

    public DataBean data;

    public static class DataBean implements Serializable {
        public String order_no;//支付订单号
        public int status;//1-已支付，0-未支付
    }
}
