package com.beldano.sdk.bean;

import java.io.Serializable;

/**
 * 游戏传入的支付订单数据；下单后 SDK 记下支付方式和支付订单号并存入本地，以便查询未完成的订单。
 * 下单表单不能带 null 值，游戏未填的字段因此默认为空串。
 */
public class PayData implements Serializable {

    public String amount = "";//金额
    public String amount_unit = "";//金额单位
    public String ext = "";//透传参数，回调时原样返回
    public String goodsId = "";//商品ID
    public String goodsName = "";//商品名称
    public String goodsType;//商品类型
    public int goodsNum;//商品数量
    public String notify_url = "";//回调地址
    public String orderNum = "";//游戏订单号
    public String site_uid = "";//账号ID

    private String payType;//支付方式：wechat、alipay
    private String payOrderNum;//SDK支付订单号

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getPayOrderNum() {
        return payOrderNum;
    }

    public void setPayOrderNum(String payOrderNum) {
        this.payOrderNum = payOrderNum;
    }
}
