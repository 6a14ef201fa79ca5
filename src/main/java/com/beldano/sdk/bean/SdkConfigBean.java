/*
 * Maps the SDK configuration response. data groups feature settings into nested beans: ads,
 * network handling, switches, name-auth limits, float ball, broadcast bar, support contacts and a
 * TCP endpoint. It also holds the allowed login and pay types, named links, the service base URLs
 * and a menu string.
 */
package com.beldano.sdk.bean;

import com.beldano.sdk.base.BaseHttpResult;

import java.io.Serializable;
import java.util.List;

public class SdkConfigBean extends BaseHttpResult {

    public DataBean data;

    public static class DataBean implements Serializable {

        public AdvBean adv;
        public ArderBean arder;
        public DCBean dc;
        public SwitchBean switch_data;
        /**
         * Inside DataBean the simple name AuthNameBean resolves to the nested member class below,
         * not to the top-level response bean in this package, because a member type shadows a
         * same-package type.
         */
        public AuthNameBean name_auth;
        public FloatBallBean float_ball;
        public BroadcastBean broadcast;
        public KefuBean kefu;
        /**
         * Host and port for a socket connection, held as a plain string and int.
         */
        public TcpBean tcp;

        /**
         * Login and pay methods arrive as string lists, whose entries are not interpreted in this
         * class.
         */
        public List<String> login_type;

        public List<String> pay_type;
        public List<LinkBean> link;
        /**
         * Base addresses for the PHP and Go APIs, channel reporting, event upload and payment,
         * each a separate string.
         */
        public DomainBean domain;
        public String menu;

        public static class DomainBean implements Serializable {


            public String API_BASE_URL_PHP;
            public String CHANNEL_REPORT;
            public String EVENT_URL;
            public String PAY_URL;
            public String API_BASE_URL_GO;

        }

        public static class TcpBean implements Serializable {
            public String host;
            public int port;
        }

        public static class ArderBean implements Serializable {
            public int is_arder;
            /**
             * no_network_time is a plain int, and this bean gives it no unit.
             */
            public int no_network_time;
        }

        public static class FloatBallBean implements Serializable {
            public int is_float;
            public int float_offset;
            public int is_show_banner;
            public String type;
        }

        public static class SwitchBean implements Serializable {

            public int is_show_login;
            public int is_fast_login;
            public int is_bind_visitor;
            public int is_sleep;
        }


        public static class BroadcastBean implements Serializable {

            public int is_open;
            public int height;
        }

        public static class AuthNameBean implements Serializable {

            public int is_holiday;
            public int exp_limit;
            public int expire_guide;
            public int workday_limit;
            public int holiday_limit;
            /**
             * Holiday flag and time limits are ints, while the strategy is kept as an unparsed
             * string.
             */
            public String name_auth_strategy;

        }

        public static class AdvBean implements Serializable {

            /**
             * is_show is a boolean, while most other flags in this response are 0/1 ints.
             */
            public boolean is_show;
            public String img_full;
            public String img_normal;
            public String jump_url;
            public String package_name;

        }

        public static class DCBean implements Serializable {

            public String alias;
            public String key;

        }

        public static class KefuBean implements Serializable {


            public String phone;
            public String contact_kefu;
            public String qq;
            public String weixin;

        }

        public static class LinkBean implements Serializable {

            public String url;
            public String name;
            public String key;
        }
    }
}
