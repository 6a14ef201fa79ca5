package com.snail.antifake.jni;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.io.File;

/** Stand-in for the antifake emulator check (native, not served here): Build fields, qemu files, operator. */
public class EmulatorDetectUtil {

    public static boolean isEmulator(Context context) {
        return isEmulatorBuild() || hasQemuFiles() || isEmulatorOperator(context);
    }

    private static boolean isEmulatorBuild() {
        String fingerprint = lower(Build.FINGERPRINT);
        String hardware = lower(Build.HARDWARE);
        String model = lower(Build.MODEL);
        String product = lower(Build.PRODUCT);
        return fingerprint.startsWith("generic")
                || fingerprint.startsWith("unknown")
                || fingerprint.contains("robolectric")
                || hardware.contains("goldfish")
                || hardware.contains("ranchu")
                || hardware.contains("vbox86")
                || hardware.contains("robolectric")
                || model.contains("google_sdk")
                || model.contains("emulator")
                || model.contains("android sdk built for")
                || model.equals("sdk")
                || product.equals("sdk")
                || product.startsWith("sdk_")
                || product.contains("google_sdk")
                || product.contains("vbox86p")
                || lower(Build.MANUFACTURER).contains("genymotion")
                || (lower(Build.BRAND).startsWith("generic") && lower(Build.DEVICE).startsWith("generic"));
    }

    private static boolean hasQemuFiles() {
        return new File("/dev/socket/qemud").exists() || new File("/dev/qemu_pipe").exists();
    }

    private static boolean isEmulatorOperator(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return manager != null && "android".equalsIgnoreCase(manager.getNetworkOperatorName());
    }

    private static String lower(String value) {
        return value == null ? "" : value.toLowerCase();
    }
}
