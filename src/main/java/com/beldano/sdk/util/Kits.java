/*
 * Static helpers that the SDK calls from its screens and requests: null and blank checks, reading
 * the host package's manifest data, version and process name, launching a browser or another app's
 * activity, and validating form fields. The Package helpers read through AwSDK.mApplication, so it
 * must be set before they are used. Each check* method returns true for accepted input; otherwise
 * it shows one toast through refuse and returns false, so a caller can stop at the first false
 * without a message of its own. checkIdCard runs its tests in order of cost: pattern, region code,
 * birth date, then check character.
 */
package com.beldano.sdk.util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * Small helpers: emptiness checks, the host package's data, opening other apps, form input rules
 * (check*, each toasting why an input is refused), orientation, network state and sorted sign maps.
 */
public class Kits {

    /**
     * Two-digit region codes accepted as the first two id digits. Each is fenced by commas, so a
     * code cannot match the tail of one entry joined to the head of the next.
     */
    private static final String ID_CARD_PROVINCES =
            ",11,12,13,14,15,21,22,23,31,32,33,34,35,36,37,41,42,43,44,45,46,50,51,52,53,54,61,62,63,64,65,71,81,82,";

    public static class Empty {

        /**
         * Only null counts as empty here. A String held in an Object variable binds to this
         * overload at compile time, so "  " is not empty through it.
         */
        public static boolean check(Object obj) {
            return obj == null;
        }

        public static boolean check(String str) {
            return str == null || str.trim().isEmpty();
        }

        public static boolean check(Collection<?> collection) {
            return collection == null || collection.isEmpty();
        }

        /** True only for non-empty text made of the digits 0-9. */
        public static boolean isDigitsOnly(String str) {
            // Blank input is refused up front. Text with inner or trailing spaces, such as "12 ",
            // passes that test and then fails in the loop.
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

    public static class Package {

        /** The manifest meta-data value as text; "" when absent. */
        public static String getAppMetaData(String key) {
            Context context = AwSDK.mApplication;
            try {
                // Without GET_META_DATA the metaData bundle is not filled in.
                Bundle metaData = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
                Object value = metaData == null ? null : metaData.get(key);
                // Values that are not text come back as text, e.g. an integer entry 123 returns
                // "123". A missing key and a missing bundle both give "".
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

        /** The name of the process this code runs in; the package name when none is found. */
        public static String getProcessName(Context context) {
            // Application.getProcessName exists only from API 28. Below that, or when it gives
            // nothing, the running process list is searched for this process's pid.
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
            // Reached when the manager or the list is unavailable or no entry has this pid; the
            // package name is also the default name of an app's main process.
            return context.getPackageName();
        }

        /** Whether WeChat is installed; toasts the user when it is not. */
        public static boolean isWXInstalled() {
            return isInstalled("com.tencent.mm", "您还未安装微信客户端");
        }

        public static boolean isAliPayInstalled() {
            return isInstalled("com.eg.android.AlipayGphone", "您还未安装支付宝客户端");
        }

        private static boolean isInstalled(String packageName, String missingHint) {
            try {
                // getPackageInfo throws NameNotFoundException when the package is not found, and
                // only that path shows the hint.
                AwSDK.mApplication.getPackageManager().getPackageInfo(packageName, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                ToastUtil.toast(missingHint);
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

    public static class App {

        public static void openBrowser(Context context, String url) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // Needed because context may be the Application, and starting an activity from a
            // context that is not an activity requires a new task.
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
         * Starts the activity className of packageName; toasts that appName is not installed when it cannot.
         */
        public static void startApplication(Context context, String packageName, String className, String appName) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            // An explicit component, so only that exact activity is started and no chooser
            // appears.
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
        // Reads the current configuration on each call, so the answer follows rotation. Square or
        // undefined orientation counts as not landscape.
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    @SuppressWarnings("deprecation")
    public static boolean isNetConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No manager and no active network both count as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** A copy of the map ordered by key, for request signs. */
    public static <V> Map<String, V> sortMapByKey(Map<String, V> map) {
        // Natural String order compares UTF-16 units, so keys "b", "a", "B" iterate as B, a, b.
        // The input map is left untouched, and a null key throws.
        return new TreeMap<>(map);
    }

    /** Password: 6-20 letters, digits or symbols, no spaces. */
    public static boolean checkPW(String pw) {
        if (Empty.check(pw)) {
            // Here and below, refuse returns false. "x || refuse(...)" therefore gives true with
            // no toast when x holds, and false with one toast otherwise.
            return refuse("请输入密码");
        }
        // Length counts chars, so "abc12" (5 chars) and any 21-char string are refused before the
        // character test.
        if (pw.length() < 6 || pw.length() > 20) {
            return refuse("密码长度为6-20位");
        }
        // 0x21-0x7E is printable ASCII without the space, so "abc 123" and any non-ASCII letter
        // are refused.
        return pw.matches("[\\x21-\\x7E]+") || refuse("密码只能由字母、数字或符号组成");
    }

    /** Mainland phone number: 11 digits starting with 13-19. */
    public static boolean checkPhone(String phone) {
        if (Empty.check(phone)) {
            return refuse("请输入手机号");
        }
        // matches tests the whole string, so surrounding spaces are refused. "13800000000" passes;
        // "12800000000" fails on its second digit.
        return phone.matches("1[3-9]\\d{9}") || refuse("请输入正确的手机号");
    }

    /** SMS verification code: 4-6 digits. */
    public static boolean checkVerifyCode(String verifyCode) {
        if (Empty.check(verifyCode)) {
            return refuse("请输入验证码");
        }
        // "1234" and "123456" pass; "123" and "1234567" fail.
        return verifyCode.matches("\\d{4,6}") || refuse("验证码格式不正确");
    }

    /** 18-digit mainland id number: province code, a real birth date since 1900 and the check character. */
    public static boolean checkIdCard(String idCard) {
        if (Empty.check(idCard)) {
            return refuse("请输入身份证号");
        }
        // Upper-casing lets a lowercase x in the last place match both the pattern and the 'X'
        // compared below.
        String id = idCard.toUpperCase();
        if (!id.matches("\\d{17}[0-9X]")) {
            return refuse("身份证号应为18位，最后一位可为X");
        }
        if (!ID_CARD_PROVINCES.contains("," + id.substring(0, 2) + ",")) {
            return refuse("身份证号地区码不正确");
        }
        // Chars 7-14 (substring 6 to 14) hold the birth date as yyyyMMdd. The pattern has already
        // made them eight digits.
        if (!isValidBirthday(id.substring(6, 14))) {
            return refuse("身份证号出生日期不正确");
        }
        // GB 11643: digit i weighs 2^(17-i) mod 11, the check value is (12 - sum) mod 11, 10 written X
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            // Doubling the running sum at each step gives digit i the weight 2^(17-i) mod 11
            // without computing powers; the first digit ends up weighted 2^17 mod 11 = 7. Reducing
            // mod 11 keeps sum small.
            sum = (sum + id.charAt(i) - '0') * 2 % 11;
        }
        // sum is 0-10, so 12 - sum is 2-12. Sum 0 gives 1, sum 1 gives 0, and sum 2 gives 10,
        // which is written X.
        int check = (12 - sum) % 11;
        return (check == 10 ? 'X' : (char) ('0' + check)) == id.charAt(17) || refuse("身份证号校验位不正确");
    }

    private static boolean isValidBirthday(String yyyyMMdd) {
        // A new formatter is made per call because SimpleDateFormat is not thread-safe.
        // Non-lenient parsing refuses a date like 19990230 instead of rolling it into March.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        format.setLenient(false);
        try {
            // Fixed-width digit strings compare in date order, so the string test rejects years
            // before 1900. Dates after the current time are refused too.
            return yyyyMMdd.compareTo("19000101") >= 0 && !format.parse(yyyyMMdd).after(new Date());
        } catch (ParseException e) {
            return false;
        }
    }

    /**
     * Shows the hint and returns false, so each check can end in a single return statement.
     */
    private static boolean refuse(String hint) {
        ToastUtil.toast(hint);
        return false;
    }
}
