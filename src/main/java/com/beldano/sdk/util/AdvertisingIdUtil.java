package com.beldano.sdk.util;

import android.content.Context;
import android.os.Looper;

import java.lang.reflect.Method;

/**
 * Google 广告 ID：Google Play services 不是本 SDK 的依赖，宿主带有
 * com.google.android.gms.ads.identifier.AdvertisingIdClient 时经反射读取，否则为 ""。
 */
public class AdvertisingIdUtil {

    private static final String CLIENT_CLASS = "com.google.android.gms.ads.identifier.AdvertisingIdClient";

    /**
     * 读取广告 ID；会阻塞，不能在主线程调用（主线程调用直接返回 ""）。
     * 用户关闭了广告个性化、类不存在或读取失败时返回 ""。
     */
    public static String getGoogleAdId(Context context) {
        if (context == null || Looper.myLooper() == Looper.getMainLooper()) {
            return "";
        }
        try {
            Class<?> clientClass = Class.forName(CLIENT_CLASS);
            Method getInfo = clientClass.getMethod("getAdvertisingIdInfo", Context.class);
            Object info = getInfo.invoke(null, context.getApplicationContext());
            if (info == null) {
                return "";
            }
            Object limited = info.getClass().getMethod("isLimitAdTrackingEnabled").invoke(info);
            if (Boolean.TRUE.equals(limited)) {
                return "";
            }
            Object id = info.getClass().getMethod("getId").invoke(info);
            return id == null ? "" : id.toString();
        } catch (ClassNotFoundException e) {
            return "";
        } catch (Throwable e) {
            LogTool.e("getGoogleAdId failed: " + e);
            return "";
        }
    }
}
