/*
 * Builds the payload for an activation report. Each field is filled when the object is
 * constructed: channel and app ids, package version, network type, SIM id, Build properties and
 * stored device identifiers. Later changes to those sources are not picked up, and device_id stays
 * null unless the caller sets it.
 */
package com.beldano.sdk.bean;

import android.os.Build;

import com.beldano.sdk.ChannelManage;
import com.beldano.sdk.Constants;
import com.beldano.sdk.util.DeviceUtil;
import com.beldano.sdk.util.Kits;

import java.io.Serializable;

public class ActiveReportData implements Serializable {
    public String channel_id = ChannelManage.channelId;
    public String app_id = Constants.APP_ID;
    /**
     * The version name is joined to a fixed suffix with "&", so a version name of 1.0 gives
     * "1.0&2.2.6".
     */
    public String app_ver = Kits.Package.getVersionName() + "&2.2.6";
    public String network_type = DeviceUtil.getNetworkType();
    public String device_id;
    public String sim = DeviceUtil.getIccId();
    public String manufacturer = Build.MANUFACTURER;
    public String model = Build.MODEL;
    public String os = "android";
    public String os_ver = Build.VERSION.RELEASE;
    public String screen = "android";
    public String carrier = "";
    public String imei = Constants.IMEI;
    public String imei2 = Constants.IMEI2;
    public String oaid = Constants.OAID;

}
