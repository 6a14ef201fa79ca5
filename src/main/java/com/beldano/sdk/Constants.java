/*
 * Holds the SDK's fixed string and int codes in nested interfaces, plus mutable static fields that
 * act as a process-wide cache of configuration, device and anti-addiction values. The interfaces
 * only hold constants, so code refers to them as Constants.LoginType.LOGIN_USER and so on, and
 * never implements them. The static fields start at fixed defaults and are filled in by other code
 * at run time. Because they are volatile, a reference or primitive written on one thread is seen
 * by readers on other threads, but changes made inside a cached list are not covered by that.
 */
package com.beldano.sdk;

import com.beldano.sdk.bean.SdkConfigBean;

import java.util.ArrayList;
import java.util.List;

public class Constants {
    /**
     * Share targets are identified by these lowercase strings rather than by enum values, so
     * comparisons must use equals on the exact text.
     */
    public interface ShareType {
        String QQ = "qq";
        String WEIXIN = "weixin";
        String WEIBO = "weibo";
    }

    /**
     * Every tag starts with "aw_", so filtering the log by that prefix shows all SDK output at
     * once.
     */
    public interface LogTag {
        String TAG_SDK_SOCKET = "aw_socket";
        String TAG_OK_HTTP = "aw_okHttp";
        String TAG_SDK_METHOD = "aw_method";
        String TAG_H5_JS = "aw_h5js";
        String TAG_SDK_EVENT = "aw_event";
        String TAG_SDK_EVENT_GAME = "aw_event_game";//游戏上报日志
        String TAG_SDK_DIALOG = "aw_dialog";
    }


    /**
     * For each key except AW_CHANNEL_TYPE and AW_CHANNEL_APP_NAME, the value is the same text as
     * the constant's name; lookups always use the value string.
     */
    public interface AppMetaDataType {
        String AW_APP_ID = "AW_APP_ID";
        String AW_APP_KEY = "AW_APP_KEY";
        String AW_CHANNEL_ID = "AW_CHANNEL_ID";//默认渠道id
        String AW_CHANNEL_TYPE = "AW_SDK_CHANNEL_TYPE";//默认渠道type
        String AW_CHANNEL_APP_ID = "AW_CHANNEL_APP_ID";//渠道appId
        /**
         * The value is "AW_USER_ACTION_SET_ID", not a name-derived key, so a lookup through
         * AW_CHANNEL_APP_NAME reads that entry.
         */
        String AW_CHANNEL_APP_NAME = "AW_USER_ACTION_SET_ID";//渠道appName
        String AW_SWITCH_IP = "AW_SWITCH_IP";
        String AW_DY_CLIENT_KEY = "AW_DY_CLIENT_KEY";
    }

    public interface NoticeMsgType {
        String RANK = "rank";
        String LEVEL = "level";
        String CHARGE = "charge";
        String AD = "ad";
        String COMPLEX = "complex";
    }

    public interface ChannelType {
        String CHANNEL_TOUTIAO = "toutiao";
        String CHANNEL_TENCENT = "tencent";
        String CHANNEL_KUAISHOU = "kuaishou";
    }

    /**
     * The two values are 0 and 1, so a check against NO_NOTIFY is the same as a test for zero.
     */
    public interface NotifyUserInfoType {
        int NO_NOTIFY = 0;//初始化后台自动登录成功后如果请求获取用户协议相关信息是否通知游戏方,遇到限制订单时是否通知游戏方
        int LOGIN_SUCCESS = 1;
    }

    public interface LoginType {
        String LOGIN_VISITOR = "LOGIN_VISITOR";//游客登录
        String LOGIN_USER = "LOGIN_USER";//普通账号登录
        String LOGIN_TOKEN = "LOGIN_TOKEN";//根据token登陆
        String LOGIN_WEIXIN = "LOGIN_WEIXIN";//微信登录
        String LOGIN_PHONE = "LOGIN_PHONE";//手机验证码登录
        String LOGIN_PHONE_PWD = "LOGIN_PHONE_PWD";//手机密码登录
    }

    public interface PayType {
        String PAY_WEIXIN = "PAY_WEIXIN";//微信支付
        String PAY_ALIPAY = "PAY_ALIPAY";//支付宝支付
    }

    public interface FloatBallType {
        String TYPE_COMMON = "common";//常规悬浮球
        String TYPE_RED = "red";//带红点的悬浮球
        String TYPE_SHARE = "share";//领取分享奖励的悬浮球
        String TYPE_BOX = "box";//领取宝箱的悬浮球
    }

    /**
     * The codes run from 1 to 3, so 0 is not one of these logout reasons.
     */
    public interface LogoutType {
        int SWITCH_ACCOUNT = 1;//切换账号
        int NEED_RELOGIN = 2;//sdk静默登陆失败需要重新登陆
        int SCREEN_TIME = 3;//防沉迷
    }

    public interface SDKVersionName {
        /**
         * This is a hard-coded literal; a release has to update it by hand.
         */
        String VERSION_NAME = "2.2.6";
    }

    /**
     * All three limits start at 0 and IS_HOLIDAY starts false until values are assigned, so any
     * comparison made before then runs against zero limits.
     */
    public static volatile int EXP_LIMIT = 0;//当游戏角色exp < exp_limit限制，超出无防沉迷限制
    public static volatile int WORKDAY_LIMIT = 0;//当游戏角色周一到周五exp>exp_limit，每天累计时间不能超过workday_limit
    public static volatile int HOLIDAY_LIMIT = 0;//当游戏角色周六到周日exp>exp_limit，每天累计时间不能超过holiday_limit
    public static volatile boolean IS_HOLIDAY = false;//当前是否是节假日

    //数据的一些缓存
    public static volatile String OAID = "";
    /**
     * These identifiers default to an empty string rather than null, so a not-yet-filled check has
     * to test for emptiness.
     */
    public static volatile String APP_KEY = "";
    public static volatile String APP_ID = "";
    public static volatile String IMEI = "";
    public static volatile String IMEI2 = "";
    public static volatile String ADID = "";
    /**
     * Unlike the other cached values, this starts null until a configuration is stored.
     */
    public static volatile SdkConfigBean.DataBean.KefuBean KEFU_BEAN;
    /**
     * These lists start empty rather than null; replacing the whole list is a visible volatile
     * write, while adding to it in place is not.
     */
    public static volatile List<String> LOGIN_TYPE_LIST = new ArrayList<>();
    public static volatile List<String> PAY_TYPE_LIST = new ArrayList<>();
    public static volatile List<SdkConfigBean.DataBean.LinkBean> LINK_DATA_LIST = new ArrayList<>();
    public static volatile boolean SDK_CONFIG_SUCCESS = false;//是否已经获取sdkConfig成功

    public static volatile boolean DEVICE_CODE_IS_RANDOM_CREATE = false;//deviceCode是否是随机数，如果是则重新登录向后台新传入的设备码

    public static volatile String AGREEMENT_URL = "";//用户协议url
    public static volatile String PRIVACY_URL = "";//隐私政策url

    public static volatile boolean IS_WINDOW_FOCUS_CHANGED = false;//activity是否已经获取焦点

    /**
     * No initializer is given, so this starts at Java's default of false.
     */
    public static volatile boolean IS_SWITCH_IP;

    /**
     * Defaults to true, so landscape is assumed until something sets it otherwise.
     */
    public static volatile boolean IS_LANDSCAPE = true;

    public static volatile boolean IS_FAST_LOGIN_SUCCESS_TIME = false;//fast_login_success埋点是否执行过
    public static volatile String WX_APP_ID = "";//微信分享的appId
    /**
     * Only 0 and 1 are meaningful here, and it stays 0 until assigned.
     */
    public static volatile int EXPIRE_GUIDE = 0;//后台返回时间到了后而未登录，是否需要展示未登录界面,0-不需要，1-需要

    /**
     * 防沉迷引导对自己的策略
     */
    public interface NameAuthStrategy {
        String GOV = "GOV";//一次性实名后无法切换账号方案
        String LOWFREQ = "LOWFREQ";//尽量向上或向下引导补充，一次性实名后可以切换账号无法更改一次性实名状态
        String DEFAULT = "DEFAULT";//默认方式，一次性实名后无法切换账号方案
        String NORMAL = "NORMAL";//常规方式，实名后可切换账号更改实名状态
    }

    /**
     * This starts null, so comparisons should be written as
     * NameAuthStrategy.GOV.equals(NAME_AUTH_STRATEGY) to avoid a NullPointerException.
     */
    public static volatile String NAME_AUTH_STRATEGY;//当前防沉迷引导对自己的策略

    /**
     * 客户端cmd
     */
    public interface CmdType {
        /**
         * The heartbeat is alone at 100, while the request commands run without gaps from 201 to
         * 208; a new request command would normally take the next free number.
         */
        int HEART_BEAT = 100;

        int VERIFY_TOKEN = 201;
        int GAME_REPORT = 202;
        int AD_REPORT = 203;
        int SAVE_USER_INFO = 204;
        int GET_USER_INFO = 205;
        int SAVE_GAME_CONFIG = 206;
        int GET_GAME_CONFIG = 207;
        int ACTIVE_REPORT = 208;
    }

    /**
     * 客户端msgId
     */
    public interface MsgId {
        /**
         * ACTIVE_REPORT appears both here as 10088 and in CmdType as 208, so callers must qualify
         * it with the interface they mean.
         */
        int GET_USER_GAME_DATA = 10086;//游戏获取用户游戏数据的监听id
        int GET_GAME_CONFIG_DATA = 10087;//游戏获取用户游戏配置数据的监听id
        int ACTIVE_REPORT = 10088;//激活上报的msgId
    }

    /**
     * event_name
     */
    public interface EventKey {
        //        登陆
        String APP_LOGIN_FAST = "app_login_fast";//快捷登录
        String APP_LOGIN_PHONE = "app_login_phone";//手机号登录
        String APP_LOGIN_ACCOUNT = "app_login_account";//帐号登录
        String APP_REGISTER_ACCOUNT = "app_register_account";//帐号注册
        String APP_OPEN_ADV = "app_open_adv";//开屏广告展现
        String APP_CONTACT_SERVICE = "app_contact_service";//打开联系客服页面
//        红包浮标
        String APP_SHOW_BANNER = "app_show_banner";//显示banner
        String APP_CLICK_BANNER_RED = "app_click_banner_red";//点banner红包
        String APP_CLICK_BANNER_CLOSE = "app_click_banner_close";//点banner关闭
        String APP_CLICK_FLOAT_BALL = "app_click_float_ball";//点红包浮标领红包
        String APP_CLICK_ROLL_MSG = "app_click_roll_msg";//点轮播文字
        String APP_CLOSE_ROLL_MSG = "app_close_roll_msg";//点轮播关闭
        //        系统默认上报api
        String SYS_STARTUP = "sys.startup";
        String SYS_EXCEPTION = "sys.exception";

    }

}
