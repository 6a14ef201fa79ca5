package com.beldano.sdk.util;

import com.alibaba.fastjson.JSON;
import com.beldano.sdk.ChannelManage;
import com.beldano.sdk.Constants;
import com.beldano.sdk.bean.ChannelActiveData;
import com.beldano.sdk.bean.EventData;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.bean.PayData;
import com.beldano.sdk.bean.SdkConfigBean;
import com.tencent.mmkv.MMKV;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * The SDK's local store on MMKV (objects kept as fastjson JSON): the logged-in user and the list
 * of accounts used on this device, the SDK config, the pay order waiting for its result, the
 * events waiting for upload, the channel activation report waiting to be sent, the float ball's
 * daily flags, the time the version dialog was last shown and the randomly made device code.
 */
public class MMKVUtils {

    private static final String KEY_USER_INFO = "aw_user_info";
    private static final String KEY_USER_INFO_LIST = "aw_user_info_list";
    private static final String KEY_SDK_CONFIG = "aw_sdk_config";
    private static final String KEY_PAY_INDENT = "aw_pay_indent";
    private static final String KEY_EVENT_LIST = "aw_event_list";
    private static final String KEY_CHANNEL_ACTIVE_DATA = "aw_channel_active_data";
    private static final String KEY_FLOAT_EFFECTS = "aw_float_effects";
    private static final String KEY_CLICK_FLOAT_DAY = "aw_click_float_day";
    private static final String KEY_BANNER_SHOW_DAY = "aw_banner_show_day";
    private static final String KEY_VERSION_DIALOG_TIME = "aw_version_dialog_time";
    private static final String KEY_RANDOM_OAID = "aw_random_oaid";

    /**
     * Guards the read-modify-write of the event list (events are saved from the UI, the H5 page
     * and the game while the upload thread clears what it sent).
     */
    private static final Object EVENT_LOCK = new Object();
    /**
     * Guards the read-modify-write of the user and the account list.
     */
    private static final Object USER_LOCK = new Object();

    //------------------------------------------ 用户信息 ------------------------------------------

    /**
     * The logged-in user, or null when nobody is logged in.
     */
    public static LoginResultBean.DataBean getUserInfo() {
        return getObject(KEY_USER_INFO, LoginResultBean.DataBean.class);
    }

    /**
     * Stores the logged-in user and puts it first in the account list (replacing the entry of the
     * same account). null clears the logged-in user and keeps the account list.
     */
    public static void saveUserInfo(LoginResultBean.DataBean userInfo) {
        synchronized (USER_LOCK) {
            saveObject(KEY_USER_INFO, userInfo);
            if (userInfo == null) {
                return;
            }
            ArrayList<LoginResultBean.DataBean> list = getUserInfoList();
            Iterator<LoginResultBean.DataBean> iterator = list.iterator();
            while (iterator.hasNext()) {
                if (Objects.equals(iterator.next().account, userInfo.account)) {
                    iterator.remove();
                }
            }
            list.add(0, userInfo);
            saveObject(KEY_USER_INFO_LIST, list);
        }
    }

    /**
     * The accounts that logged in on this device, most recent first.
     */
    public static ArrayList<LoginResultBean.DataBean> getUserInfoList() {
        String json = getString(KEY_USER_INFO_LIST);
        if (Kits.Empty.check(json)) {
            return new ArrayList<>();
        }
        return new ArrayList<>(JSON.parseArray(json, LoginResultBean.DataBean.class));
    }

    /**
     * The logged-in user's token; "" when nobody is logged in.
     */
    public static String getToken() {
        LoginResultBean.DataBean userInfo = getUserInfo();
        return userInfo == null || userInfo.token == null ? "" : userInfo.token;
    }

    //------------------------------------------ SDK配置 ------------------------------------------

    public static SdkConfigBean.DataBean getSdkConfig() {
        return getObject(KEY_SDK_CONFIG, SdkConfigBean.DataBean.class);
    }

    public static void saveSdkConfig(SdkConfigBean.DataBean sdkConfig) {
        saveObject(KEY_SDK_CONFIG, sdkConfig);
    }

    //------------------------------------------ 支付订单 ------------------------------------------

    /**
     * The pay order placed last whose result has not been handled, or null.
     */
    public static PayData getPayIndent() {
        return getObject(KEY_PAY_INDENT, PayData.class);
    }

    /**
     * Stores the pay order; null clears it.
     */
    public static void savePayIndent(PayData payData) {
        saveObject(KEY_PAY_INDENT, payData);
    }

    //------------------------------------------ 渠道激活 ------------------------------------------

    /**
     * The channel activation report still to be sent, or null.
     */
    public static ChannelActiveData getChannelActiveData() {
        return getObject(KEY_CHANNEL_ACTIVE_DATA, ChannelActiveData.class);
    }

    /**
     * Stores the activation report to send; null clears it once it was sent.
     */
    public static void saveChannelActiveData(ChannelActiveData data) {
        saveObject(KEY_CHANNEL_ACTIVE_DATA, data);
    }

    //------------------------------------------ 埋点事件 ------------------------------------------

    /**
     * Records an event of that name, timed now, with no properties.
     */
    public static void saveEventData(String event) {
        EventData.EventsBean eventsBean = new EventData.EventsBean();
        eventsBean.event = event;
        saveEventData(eventsBean);
    }

    /**
     * Appends the event to the stored group of the current app, device and user (the user's
     * account, "" before login); a new group is added at the end when there is none.
     */
    public static void saveEventData(EventData.EventsBean eventsBean) {
        synchronized (EVENT_LOCK) {
            List<EventData> list = readEventList();
            String deviceId = currentDeviceId();
            String uniqueId = currentUniqueId();
            EventData group = null;
            for (EventData data : list) {
                if (Objects.equals(data.app_id, Constants.APP_ID)
                        && Objects.equals(data.device_id, deviceId)
                        && Objects.equals(data.unique_id, uniqueId)) {
                    group = data;
                    break;
                }
            }
            if (group == null) {
                group = new EventData();
                group.device_id = deviceId;
                group.unique_id = uniqueId;
                if (!Kits.Empty.check(ChannelManage.channelId)) {
                    group.channel_id = ChannelManage.channelId;
                }
                list.add(group);
            }
            if (group.events == null) {
                group.events = new ArrayList<>();
            }
            group.events.add(eventsBean);
            writeEventList(list);
        }
    }

    /**
     * The stored event groups in stored order. For a report (isReport) the app id and device id
     * that were still unknown when a group's first event was saved are filled with the current
     * ones; the store itself is not changed.
     */
    public static List<EventData> getLocalEventList(boolean isReport) {
        List<EventData> list;
        synchronized (EVENT_LOCK) {
            list = readEventList();
        }
        if (isReport) {
            String deviceId = currentDeviceId();
            for (EventData data : list) {
                if (Kits.Empty.check(data.app_id)) {
                    data.app_id = Constants.APP_ID;
                }
                if (Kits.Empty.check(data.device_id)) {
                    data.device_id = deviceId;
                }
            }
        }
        return list;
    }

    /**
     * Removes the events of a list returned by getLocalEventList once they were uploaded. Events
     * saved since then stay: groups keep their order and events are only appended, so the first
     * n events of the i-th stored group are the n events that the i-th sent group held. Groups
     * left without events are dropped.
     */
    public static void clearEventData(List<EventData> sentList) {
        synchronized (EVENT_LOCK) {
            List<EventData> list = readEventList();
            for (int i = 0; i < sentList.size() && i < list.size(); i++) {
                List<EventData.EventsBean> sent = sentList.get(i).events;
                List<EventData.EventsBean> stored = list.get(i).events;
                if (Kits.Empty.check(sent) || Kits.Empty.check(stored)) {
                    continue;
                }
                int count = Math.min(sent.size(), stored.size());
                list.get(i).events = new ArrayList<>(stored.subList(count, stored.size()));
            }
            Iterator<EventData> iterator = list.iterator();
            while (iterator.hasNext()) {
                if (Kits.Empty.check(iterator.next().events)) {
                    iterator.remove();
                }
            }
            writeEventList(list);
        }
    }

    //------------------------------------------ 悬浮球 ------------------------------------------

    /**
     * The user opened the float ball's page today: what the ball's effects pointed to was seen,
     * so the effects end.
     */
    public static void setClickFloat() {
        mmkv().encode(KEY_CLICK_FLOAT_DAY, today());
        mmkv().encode(KEY_FLOAT_EFFECTS, false);
    }

    /**
     * Whether the server asks for the float ball's effects (is_glitter).
     */
    public static void setShowFloatEffects(boolean isShow) {
        mmkv().encode(KEY_FLOAT_EFFECTS, isShow);
    }

    /**
     * Roll messages stay hidden for the rest of a day on which the user opened the float ball's
     * page, until the server asks for effects again.
     */
    public static boolean notShowRollMsg() {
        return !mmkv().decodeBool(KEY_FLOAT_EFFECTS) && today().equals(getString(KEY_CLICK_FLOAT_DAY));
    }

    /**
     * True on the first call of a day, so the banner is offered once a day; opening the float
     * ball's page uses up the day's banner as well.
     */
    public static boolean isShowBannerDialog() {
        String today = today();
        if (today.equals(getString(KEY_BANNER_SHOW_DAY))) {
            return false;
        }
        mmkv().encode(KEY_BANNER_SHOW_DAY, today);
        return true;
    }

    //------------------------------------------ 版本更新 ------------------------------------------

    /**
     * When the version dialog was last shown, in seconds; 0 when never.
     */
    public static long getLastShowVersionDialogTime() {
        return mmkv().decodeLong(KEY_VERSION_DIALOG_TIME);
    }

    public static void resetShowVersionDialogTime(long timeSeconds) {
        mmkv().encode(KEY_VERSION_DIALOG_TIME, timeSeconds);
    }

    //------------------------------------------ 设备码 ------------------------------------------

    /**
     * The device code made at random when the device gave none; "" before one was made.
     */
    public static String getRandomOaId() {
        return getString(KEY_RANDOM_OAID);
    }

    public static void setRandomOaId(String randomOaId) {
        mmkv().encode(KEY_RANDOM_OAID, randomOaId);
    }

    //------------------------------------------ 内部 ------------------------------------------

    private static MMKV mmkv() {
        return MMKV.defaultMMKV();
    }

    private static String getString(String key) {
        String value = mmkv().decodeString(key);
        return value == null ? "" : value;
    }

    private static void saveObject(String key, Object obj) {
        if (obj == null) {
            mmkv().removeValueForKey(key);
        } else {
            mmkv().encode(key, JSON.toJSONString(obj));
        }
    }

    private static <T> T getObject(String key, Class<T> clazz) {
        String json = getString(key);
        if (Kits.Empty.check(json)) {
            return null;
        }
        return JSON.parseObject(json, clazz);
    }

    private static List<EventData> readEventList() {
        String json = getString(KEY_EVENT_LIST);
        if (Kits.Empty.check(json)) {
            return new ArrayList<>();
        }
        return new ArrayList<>(JSON.parseArray(json, EventData.class));
    }

    private static void writeEventList(List<EventData> list) {
        if (list.isEmpty()) {
            mmkv().removeValueForKey(KEY_EVENT_LIST);
        } else {
            mmkv().encode(KEY_EVENT_LIST, JSON.toJSONString(list));
        }
    }

    /**
     * The device code events are filed under: the IMEI, or the OAID when there is no IMEI.
     */
    private static String currentDeviceId() {
        return Kits.Empty.check(Constants.IMEI) ? Constants.OAID : Constants.IMEI;
    }

    private static String currentUniqueId() {
        LoginResultBean.DataBean userInfo = getUserInfo();
        return userInfo == null || userInfo.account == null ? "" : userInfo.account;
    }

    private static String today() {
        return new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date());
    }
}
