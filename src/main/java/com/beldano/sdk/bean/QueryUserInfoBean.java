/*
 * Maps a user-info query response whose data holds sex, certification, age, adult and
 * phone-binding flags, all as integers.
 */
package com.beldano.sdk.bean;

import com.beldano.sdk.base.BaseHttpResult;

import java.io.Serializable;

public class QueryUserInfoBean extends BaseHttpResult {

    public DataBean data;

    public static class DataBean implements Serializable {

        public int sex;
        public int is_cert;
        public int age;
        public int is_adult;
        public int is_bind_mobile;
    }
}
