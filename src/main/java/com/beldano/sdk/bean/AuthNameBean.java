/*
 * Maps a name-authentication HTTP response. The common result fields come from BaseHttpResult, and
 * data holds age, sex and the adult flag as integers.
 */
package com.beldano.sdk.bean;

import com.beldano.sdk.base.BaseHttpResult;

import java.io.Serializable;

public class AuthNameBean extends BaseHttpResult {

    public DataBean data;


    public static class DataBean implements Serializable {
        public int age;
        public int sex;
        public int is_adult;

    }
}
