package com.beldano.sdk.util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;

import com.beldano.sdk.AwSDK;

import java.util.Calendar;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Small helpers of the SDK: emptiness checks (Empty), the host package's data (Package), opening
 * other apps (App), the input rules of the login/real-name forms (check*, each toasting why an
 * input is refused), screen orientation, network state and key-sorted maps for request signs.
 */
public class Kits {

    /**
     * 18-digit mainland id numbers: weights of the first 17 digits and the check character for
     * each weighted sum mod 11.
     */
    private static final int[] ID_CARD_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] ID_CARD_CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};
    /**
     * Province-level codes that start a mainland id number.
     */
    private static final String ID_CARD_PROVINCES =
            ",11,12,13,14,15,21,22,23,31,32,33,34,35,36,37,41,42,43,44,45,46,50,51,52,53,54,61,62,63,64,65,71,81,82,";

    /**
     * Emptiness checks: null, blank text, empty collections.
     */
    public static class Empty {

        public static boolean check(Object obj) {
            return obj == null;
        }

        public static boolean check(String str) {
            return str == null || str.trim().isEmpty();
        }

        public static boolean check(Collection<?> collection) {
            return collection == null || collection.isEmpty();
        }

        /**
         * True only for non-empty text made of the digits 0-9, so the text parses as a number.
         */
        public static boolean isDigitsOnly(String str) {
            if (check(str)) {
                return false;
            }
            for (int i = 0; i < str.length(); i++) {
                char c = str.charAt(i);
                if (c < '0' || c > '9') {
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * Data of the host application's package (AwSDK.mApplication) and of installed apps.
     */
    public static class Package {

        /**
         * The manifest meta-data value as text; "" when the key is absent.
         */
        public static String getAppMetaData(String key) {
            Context context = AwSDK.mApplication;
            try {
                ApplicationInfo info = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                Bundle metaData = info.metaData;
                Object value = metaData == null ? null : metaData.get(key);
                return value == null ? "" : String.valueOf(value);
            } catch (PackageManager.NameNotFoundException e) {
                LogTool.e(e);
                return "";
            }
        }

        public static String getVersionName() {
            PackageInfo info = getPackageInfo();
            return info == null || info.versionName == null ? "" : info.versionName;
        }

        public static int getVersionCode() {
            PackageInfo info = getPackageInfo();
            return info == null ? 0 : info.versionCode;
        }

        /**
         * The name of the process this code runs in; the package name when none is found.
         */
        public static String getProcessName(Context context) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                String name = Application.getProcessName();
                if (!Empty.check(name)) {
                    return name;
                }
            }
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
            if (processes != null) {
                int pid = Process.myPid();
                for (ActivityManager.RunningAppProcessInfo process : processes) {
                    if (process.pid == pid) {
                        return process.processName;
                    }
                }
            }
            return context.getPackageName();
        }

        /**
         * Whether WeChat is installed; toasts the user when it is not.
         */
        public static boolean isWXInstalled() {
            if (isInstalled("com.tencent.mm")) {
                return true;
            }
            ToastUtil.toast("您还未安装微信客户端");
            return false;
        }

        /**
         * Whether Alipay is installed; toasts the user when it is not.
         */
        public static boolean isAliPayInstalled() {
            if (isInstalled("com.eg.android.AlipayGphone")) {
                return true;
            }
            ToastUtil.toast("您还未安装支付宝客户端");
            return false;
        }

        private static boolean isInstalled(String packageName) {
            try {
                AwSDK.mApplication.getPackageManager().getPackageInfo(packageName, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        private static PackageInfo getPackageInfo() {
            Context context = AwSDK.mApplication;
            try {
                return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                LogTool.e(e);
                return null;
            }
        }
    }

    /**
     * Opens other applications and pages.
     */
    public static class App {

        public static void openBrowser(Context context, String url) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                ToastUtil.toast("未找到可打开链接的浏览器");
            }
        }

        public static void startApplication(Context context, String packageName, String className) {
            startApplication(context, packageName, className, "该应用");
        }

        /**
         * Starts the activity className of packageName; toasts that appName is not installed
         * when it cannot be started.
         */
        public static void startApplication(Context context, String packageName, String className, String appName) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setComponent(new ComponentName(packageName, className));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException | SecurityException e) {
                ToastUtil.toast("您还未安装" + appName);
            }
        }
    }

    public static boolean isLandscapeScreen(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    @SuppressWarnings("deprecation")
    public static boolean isNetConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * A copy of the map ordered by key, as request signs need.
     */
    public static <V> Map<String, V> sortMapByKey(Map<String, V> map) {
        return new TreeMap<>(map);
    }

    /**
     * Password: 6-20 letters, digits or symbols, no spaces.
     */
    public static boolean checkPW(String pw) {
        if (Empty.check(pw)) {
            ToastUtil.toast("请输入密码");
            return false;
        }
        if (pw.length() < 6 || pw.length() > 20) {
            ToastUtil.toast("密码长度为6-20位");
            return false;
        }
        if (!pw.matches("[\\x21-\\x7E]+")) {
            ToastUtil.toast("密码只能由字母、数字或符号组成");
            return false;
        }
        return true;
    }

    /**
     * Mainland phone number: 11 digits starting with 13-19.
     */
    public static boolean checkPhone(String phone) {
        if (Empty.check(phone)) {
            ToastUtil.toast("请输入手机号");
            return false;
        }
        if (!phone.matches("1[3-9]\\d{9}")) {
            ToastUtil.toast("请输入正确的手机号");
            return false;
        }
        return true;
    }

    /**
     * SMS verification code: 4-6 digits.
     */
    public static boolean checkVerifyCode(String verifyCode) {
        if (Empty.check(verifyCode)) {
            ToastUtil.toast("请输入验证码");
            return false;
        }
        if (!verifyCode.matches("\\d{4,6}")) {
            ToastUtil.toast("验证码格式不正确");
            return false;
        }
        return true;
    }

    /**
     * 18-digit mainland id number: province code, a real birth date not in the future, and the
     * check character (last digit, X for 10) computed from the first 17 digits.
     */
    public static boolean checkIdCard(String idCard) {
        if (Empty.check(idCard)) {
            ToastUtil.toast("请输入身份证号");
            return false;
        }
        String id = idCard.toUpperCase();
        if (!id.matches("\\d{17}[0-9X]")) {
            ToastUtil.toast("身份证号应为18位，最后一位可为X");
            return false;
        }
        if (!ID_CARD_PROVINCES.contains("," + id.substring(0, 2) + ",")) {
            ToastUtil.toast("身份证号地区码不正确");
            return false;
        }
        if (!isValidBirthday(Integer.parseInt(id.substring(6, 10)),
                Integer.parseInt(id.substring(10, 12)), Integer.parseInt(id.substring(12, 14)))) {
            ToastUtil.toast("身份证号出生日期不正确");
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * ID_CARD_WEIGHTS[i];
        }
        if (ID_CARD_CHECK_CODES[sum % 11] != id.charAt(17)) {
            ToastUtil.toast("身份证号校验位不正确");
            return false;
        }
        return true;
    }

    private static boolean isValidBirthday(int year, int month, int day) {
        if (year < 1900 || month < 1 || month > 12 || day < 1) {
            return false;
        }
        Calendar birthday = Calendar.getInstance();
        birthday.clear();
        birthday.set(year, month - 1, 1);
        if (day > birthday.getActualMaximum(Calendar.DAY_OF_MONTH)) {
            return false;
        }
        birthday.set(Calendar.DAY_OF_MONTH, day);
        return !birthday.after(Calendar.getInstance());
    }
}
