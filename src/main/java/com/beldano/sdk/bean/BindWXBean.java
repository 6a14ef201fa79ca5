/*
 * Adds to the common envelope a data object holding one string, weixin_info.
 */
package com.beldano.sdk.bean;

import com.beldano.sdk.base.BaseHttpResult;

import java.io.Serializable;

/** 绑定微信的返回；weixin_info 原样交给 BindWeChatListener.bindSuccess。 */
public class BindWXBean extends BaseHttpResult {

    public DataBean data;

    public static class DataBean implements Serializable {
        public String weixin_info;//绑定的微信信息（昵称）
    }
}
