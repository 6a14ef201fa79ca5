/*
 * The field initializers read the static Constants and ChannelManage values when the object is
 * built, so a report carries the values current at that moment. os is always "android".
 */
package com.beldano.sdk.bean;

import com.beldano.sdk.ChannelManage;
import com.beldano.sdk.Constants;

import java.io.Serializable;

/**
 * 渠道激活上报数据（HttpClient.channelActiveReport 发往 Api.CHANNEL_REPORT + "/app_active"），
 * 新建时取当前的 APP_ID、渠道号和设备码。
 */
public class ChannelActiveData implements Serializable {

    public String app_id = Constants.APP_ID;
    public String channel = ChannelManage.channelId;
    public String imei = Constants.IMEI;
    public String imei2 = Constants.IMEI2;
    public String oaid = Constants.OAID;
    public String os = "android";
}
