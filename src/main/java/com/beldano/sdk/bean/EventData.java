/*
 * Builds an event upload payload. Common fields are captured at construction, and a list of events
 * follows, each with a name, a timestamp in seconds and a free-form property map.
 */
package com.beldano.sdk.bean;

import com.beldano.sdk.Constants;
import com.beldano.sdk.util.DeviceUtil;
import com.beldano.sdk.util.Kits;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventData implements Serializable {

    //事件公共参数
    public String app_id = Constants.APP_ID;
    public String device_id;
    public String unique_id = "";
    //渠道号，未分包请传0
    public String channel_id = "0";
    public String network_type = DeviceUtil.getNetworkType();
    public String app_ver = Kits.Package.getVersionName() + "&2.2.6";

    //事件数据
    public List<EventsBean> events;

    public static class EventsBean implements Serializable {
        public String event = "";
        /**
         * The time is set when each EventsBean is created, not when it is sent, and is cut to
         * whole seconds: 12345678 ms becomes 12345.
         */
        public long timestamp = System.currentTimeMillis() / 1000;
        public Map<String, Object> properties = new HashMap<>();
    }
}
