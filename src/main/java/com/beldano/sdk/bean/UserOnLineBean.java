/*
 * Carries one int, is_online, under data in the common code and msg envelope.
 */
package com.beldano.sdk.bean;

import com.beldano.sdk.base.BaseHttpResult;

import java.io.Serializable;

/** 查询用户在线状态的返回。 */
public class UserOnLineBean extends BaseHttpResult {

    public DataBean data;

    public static class DataBean implements Serializable {
        public int is_online;//1-在线，0-离线
    }
}
