/*
 * Maps a login HTTP response. The common result fields come from BaseHttpResult, and data carries
 * the account, identity, token, binding and age-check details of the logged-in user.
 */
package com.beldano.sdk.bean;

import com.beldano.sdk.base.BaseHttpResult;

import java.io.Serializable;

public class LoginResultBean extends BaseHttpResult {

    public LoginResultBean.DataBean data;


    public static class DataBean implements Serializable {

        public String union_id;
        public String open_id;
        public String account;
        public String pwd;
        public int new_game_user;
        public int new_user;
        public String new_user_pwd;
        public String show_account;
        public String token;
        public int online_time;
        public int is_bind_mobile;
        public String mobile;
        public String alias;
        /**
         * is_cert is mapped as a String here but as an int in QueryUserInfoBean, so code comparing
         * the two must convert one of them.
         */
        public String is_cert;
        public int age;
        public int is_adult;
        public String nick_name;
        public int sex;
        public String type;
        public long new_game_user_regtime;

    }
}
