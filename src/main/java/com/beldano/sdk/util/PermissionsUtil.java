/*
 * Asks for READ_PHONE_STATE and, once it is granted, has DeviceCodePresent read the IMEI. When the
 * permission is already granted, the read happens at once. Below API 23 nothing is asked, because
 * grants are fixed at install. Otherwise a lifecycle callback is registered before the request,
 * and it reads the IMEI the first time the requesting activity resumes with the grant, so the host
 * never has to forward results.
 */
package com.beldano.sdk.util;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;

import com.beldano.sdk.ui.present.DeviceCodePresent;

/**
 * 申请读取手机状态（IMEI）的权限，得到后读取 IMEI。
 * 授权结果回到宿主的 onRequestPermissionsResult，SDK 收不到，所以在该 Activity
 * 授权框关闭后回到前台（onResume）时再检查一次。
 */
public class PermissionsUtil {

    /**
     * Tags the request in the host's onRequestPermissionsResult; this class never reads a result
     * by it.
     */
    private static final int REQUEST_CODE_PHONE_STATE = 0x4157;

    public static void initPermission(Activity activity) {
        if (isGranted(activity)) {
            DeviceCodePresent.initIMEI();
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // 6.0 以前安装时即授予，未授予说明宿主清单里没有声明
            return;
        }
        // Registered before the request so the resume after the dialog closes is not missed. A
        // denial leaves the callback registered until the activity is destroyed.
        activity.getApplication().registerActivityLifecycleCallbacks(new RecheckCallbacks(activity));
        activity.requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, REQUEST_CODE_PHONE_STATE);
    }

    private static boolean isGranted(Activity activity) {
        return activity.checkPermission(Manifest.permission.READ_PHONE_STATE, Process.myPid(), Process.myUid())
                == PackageManager.PERMISSION_GRANTED;
    }

    /** 申请权限的 Activity 每次 onResume 时检查，已授权则读取 IMEI 并注销自身；Activity 销毁时注销。 */
    private static class RecheckCallbacks implements Application.ActivityLifecycleCallbacks {
        private final Activity activity;

        RecheckCallbacks(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onActivityResumed(Activity a) {
            // Lifecycle callbacks fire for every activity of the app, so only the requesting one
            // is checked. Unregistering first makes the IMEI read happen once.
            if (a == activity && isGranted(activity)) {
                activity.getApplication().unregisterActivityLifecycleCallbacks(this);
                DeviceCodePresent.initIMEI();
            }
        }

        @Override
        public void onActivityDestroyed(Activity a) {
            if (a == activity) {
                activity.getApplication().unregisterActivityLifecycleCallbacks(this);
            }
        }

        @Override
        public void onActivityCreated(Activity a, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity a) {
        }

        @Override
        public void onActivityPaused(Activity a) {
        }

        @Override
        public void onActivityStopped(Activity a) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity a, Bundle outState) {
        }
    }
}
