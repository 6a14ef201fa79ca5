package com.beldano.sdk.util;

import android.content.Context;
import android.os.Looper;

/**
 * Google 广告 ID：Google Play services 不是本 SDK 的依赖，宿主带有
 * com.google.android.gms.ads.identifier.AdvertisingIdClient 时经反射读取，否则为 ""。
 */
public class AdvertisingIdUtil {

    /** 会阻塞，主线程调用直接返回 ""；用户关闭了广告个性化或读取失败时也为 ""。 */
    public static String getGoogleAdId(Context context) {
        if (context == null || Looper.myLooper() == Looper.getMainLooper()) {
            return "";
        }
        try {
            Object info = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient")
                    .getMethod("getAdvertisingIdInfo", Context.class).invoke(null, context.getApplicationContext());
            if (info == null || Boolean.TRUE.equals(info.getClass().getMethod("isLimitAdTrackingEnabled").invoke(info))) {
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
