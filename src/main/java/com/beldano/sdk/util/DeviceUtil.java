package com.beldano.sdk.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Process;
import android.telephony.TelephonyManager;

import com.beldano.sdk.AwSDK;

/**
 * 设备信息：网络类型、SIM 卡 ICCID、WLAN MAC、IMEI。
 * 取自系统服务，无权限、系统不允许或取不到时一律返回 ""，从不抛异常。
 */
public class DeviceUtil {

    /** Android 6.0 起 WifiInfo 对第三方应用返回的固定占位 MAC */
    private static final String PLACEHOLDER_MAC = "02:00:00:00:00:00";

    private static Context appContext;

    public static void init(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext();
        }
    }

    /** 当前联网类型："WIFI"、"2G"、"3G"、"4G"、"5G"、"MOBILE"（未知的移动网络）；未联网为 ""。 */
    @SuppressLint("MissingPermission")
    public static String getNetworkType() {
        Context context = contextWith(Manifest.permission.ACCESS_NETWORK_STATE);
        if (context == null) {
            return "";
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return "";
            }
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return "WIFI";
            }
            if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
                return info.getTypeName() == null ? "" : info.getTypeName();
            }
            switch (info.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                case TelephonyManager.NETWORK_TYPE_GSM:
                    return "2G";
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                    return "3G";
                case TelephonyManager.NETWORK_TYPE_LTE:
                case TelephonyManager.NETWORK_TYPE_IWLAN:
                    return "4G";
                case TelephonyManager.NETWORK_TYPE_NR:
                    return "5G";
                default:
                    return "MOBILE";
            }
        } catch (Exception e) {
            return "";
        }
    }

    /** SIM 卡 ICCID（Android 10 起系统不再提供给普通应用） */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIccId() {
        return readPhone(TelephonyManager::getSimSerialNumber);
    }

    /** WLAN MAC 地址；系统只给占位值时返回 "" */
    @SuppressLint("HardwareIds")
    public static String getMac() {
        Context context = contextWith(Manifest.permission.ACCESS_WIFI_STATE);
        if (context == null) {
            return "";
        }
        try {
            WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wm == null ? null : wm.getConnectionInfo();
            String mac = info == null ? null : info.getMacAddress();
            return PLACEHOLDER_MAC.equals(mac) ? "" : nonNull(mac);
        } catch (Exception e) {
            return "";
        }
    }

    /** 卡槽 1 的 IMEI（Android 10 起系统不再提供给普通应用） */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMEI() {
        return readPhone(tm -> Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? tm.getImei(0) : tm.getDeviceId());
    }

    /** 卡槽 2 的 IMEI；单卡设备或低于 Android 6.0 时为 "" */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMEI_2() {
        return readPhone(tm -> {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                return tm.getImei(1);
            }
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? tm.getDeviceId(1) : "";
        });
    }

    private interface PhoneReader {
        String read(TelephonyManager tm);
    }

    /** 有 READ_PHONE_STATE 权限时读取，否则或出错时为 "" */
    private static String readPhone(PhoneReader reader) {
        Context context = contextWith(Manifest.permission.READ_PHONE_STATE);
        if (context == null) {
            return "";
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm == null ? "" : nonNull(reader.read(tm));
        } catch (Exception e) {
            return "";
        }
    }

    /** 有该权限时的 Context（init 之前退而使用 AwSDK.mApplication），否则 null */
    private static Context contextWith(String permission) {
        Context context = appContext != null ? appContext : AwSDK.mApplication;
        if (context == null || context.checkPermission(permission, Process.myPid(), Process.myUid())
                != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        return context;
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }
}
