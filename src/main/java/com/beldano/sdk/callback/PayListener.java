/*
 * Success and failure report both order numbers and the pay type; cancel reports only the game's
 * order number.
 */
package com.beldano.sdk.callback;

/** 支付结果回调：游戏订单号、SDK支付订单号、支付方式（PAY_WEIXIN、PAY_ALIPAY）。 */
public interface PayListener {
    void onSuccess(String orderNum, String payOrderNum, String payType);

    void onFail(String orderNum, String payOrderNum, String payType, String msg);

    void onCancel(String orderNum);
}
