/*
 * Carries one string, the WeChat app id, under data in the common envelope.
 */
package com.beldano.sdk.bean;

import com.beldano.sdk.base.BaseHttpResult;

import java.io.Serializable;

/** 微信配置的返回：注册微信 SDK 用的 appId。 */
public class WXConfigBean extends BaseHttpResult {

    public DataBean data;

    public static class DataBean implements Serializable {
        public String weixin_appid;
    }
}
