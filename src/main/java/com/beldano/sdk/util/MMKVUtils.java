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
 * The SDK's local store on MMKV (objects kept as fastjson JSON): users, config, pending pay order,
 * events and channel report, float ball day flags, version dialog time and the random device code.
 */
public class MMKVUtils {

    private static final String KEY_USER_INFO = "aw_user_info";
    private static final String KEY_USER_INFO_LIST = "aw_user_info_list";
    private static final String KEY_SDK_CONFIG = "aw_sdk_config";
    private static final String KEY_PAY_INDENT = "aw_pay_indent";
    private static final String KEY_EVENT_LIST = "aw_event_list";
    private static final String KEY_CHANNEL_ACTIVE_DATA = "aw_channel_active_data";
    private static final String KEY_CHANNEL_ACTIVE_REPORTED = "aw_channel_active_reported";
    private static final String KEY_FLOAT_EFFECTS = "aw_float_effects";
    private static final String KEY_CLICK_FLOAT_DAY = "aw_click_float_day";
    private static final String KEY_BANNER_SHOW_DAY = "aw_banner_show_day";
    private static final String KEY_VERSION_DIALOG_TIME = "aw_version_dialog_time";
    private static final String KEY_RANDOM_OAID = "aw_random_oaid";

    // Guard read-modify-write: events are saved from several threads while the upload clears them
    private static final Object EVENT_LOCK = new Object();
    private static final Object USER_LOCK = new Object();

    public static LoginResultBean.DataBean getUserInfo() {
        return getObject(KEY_USER_INFO, LoginResultBean.DataBean.class);
    }

    /** Stores the logged-in user first in the account list (replacing the same account); null logs out. */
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

    public static ArrayList<LoginResultBean.DataBean> getUserInfoList() {
        return getList(KEY_USER_INFO_LIST, LoginResultBean.DataBean.class);
    }

    public static String getToken() {
        LoginResultBean.DataBean userInfo = getUserInfo();
        return userInfo == null || userInfo.token == null ? "" : userInfo.token;
    }

    public static SdkConfigBean.DataBean getSdkConfig() {
        return getObject(KEY_SDK_CONFIG, SdkConfigBean.DataBean.class);
    }

    public static void saveSdkConfig(SdkConfigBean.DataBean sdkConfig) {
        saveObject(KEY_SDK_CONFIG, sdkConfig);
    }

    public static PayData getPayIndent() {
        return getObject(KEY_PAY_INDENT, PayData.class);
    }

    public static void savePayIndent(PayData payData) {
        saveObject(KEY_PAY_INDENT, payData);
    }

    /** This install's activation data, made once and kept until a report of it has succeeded; then null. */
    public static ChannelActiveData getChannelActiveData() {
        if (mmkv().decodeBool(KEY_CHANNEL_ACTIVE_REPORTED)) {
            return null;
        }
        ChannelActiveData data = getObject(KEY_CHANNEL_ACTIVE_DATA, ChannelActiveData.class);
        if (data == null) {
            data = new ChannelActiveData();
            saveObject(KEY_CHANNEL_ACTIVE_DATA, data);
        }
        return data;
    }

    /** null: the report succeeded, so no activation data is made again. */
    public static void saveChannelActiveData(ChannelActiveData data) {
        saveObject(KEY_CHANNEL_ACTIVE_DATA, data);
        mmkv().encode(KEY_CHANNEL_ACTIVE_REPORTED, data == null);
    }

    public static void saveEventData(String event) {
        EventData.EventsBean eventsBean = new EventData.EventsBean();
        eventsBean.event = event;
        saveEventData(eventsBean);
    }

    /** Appends the event to the group of the current app, device and account, adding the group at the end. */
    public static void saveEventData(EventData.EventsBean eventsBean) {
        synchronized (EVENT_LOCK) {
            List<EventData> list = getList(KEY_EVENT_LIST, EventData.class);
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
            saveObject(KEY_EVENT_LIST, list.isEmpty() ? null : list);
        }
    }

    /**
     * The stored event groups; for a report the app and device ids unknown when saved are filled in (not stored).
     */
    public static List<EventData> getLocalEventList(boolean isReport) {
        List<EventData> list;
        synchronized (EVENT_LOCK) {
            list = getList(KEY_EVENT_LIST, EventData.class);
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
     * Removes uploaded events: groups keep their order and events are only appended, so the first n
     * events of the i-th stored group are the n sent in the i-th sent group. Empty groups are dropped.
     */
    public static void clearEventData(List<EventData> sentList) {
        synchronized (EVENT_LOCK) {
            List<EventData> list = getList(KEY_EVENT_LIST, EventData.class);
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
            saveObject(KEY_EVENT_LIST, list.isEmpty() ? null : list);
        }
    }

    /** The user opened the float ball's page today, so its effects end. */
    public static void setClickFloat() {
        mmkv().encode(KEY_CLICK_FLOAT_DAY, today());
        mmkv().encode(KEY_FLOAT_EFFECTS, false);
    }

    public static void setShowFloatEffects(boolean isShow) {
        mmkv().encode(KEY_FLOAT_EFFECTS, isShow);
    }

    /** Roll messages stay hidden the day the float ball's page was opened, until effects are asked again. */
    public static boolean notShowRollMsg() {
        return !mmkv().decodeBool(KEY_FLOAT_EFFECTS) && today().equals(getString(KEY_CLICK_FLOAT_DAY));
    }

    /** True on the first call of a day, so the banner is offered once a day. */
    public static boolean isShowBannerDialog() {
        String today = today();
        if (today.equals(getString(KEY_BANNER_SHOW_DAY))) {
            return false;
        }
        mmkv().encode(KEY_BANNER_SHOW_DAY, today);
        return true;
    }

    public static long getLastShowVersionDialogTime() {
        return mmkv().decodeLong(KEY_VERSION_DIALOG_TIME);
    }

    public static void resetShowVersionDialogTime(long timeSeconds) {
        mmkv().encode(KEY_VERSION_DIALOG_TIME, timeSeconds);
    }

    public static String getRandomOaId() {
        return getString(KEY_RANDOM_OAID);
    }

    public static void setRandomOaId(String randomOaId) {
        mmkv().encode(KEY_RANDOM_OAID, randomOaId);
    }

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
        return Kits.Empty.check(json) ? null : JSON.parseObject(json, clazz);
    }

    private static <T> ArrayList<T> getList(String key, Class<T> clazz) {
        String json = getString(key);
        return Kits.Empty.check(json) ? new ArrayList<>() : new ArrayList<>(JSON.parseArray(json, clazz));
    }

    // Events are filed under the IMEI, or the OAID when there is no IMEI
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
