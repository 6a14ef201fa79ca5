package com.beldano.sdk.util;

/**
 * Guards against repeated taps: a call within the interval of the last accepted one counts as a
 * fast click. Setting lastClickTime to 0 lets the next call through at once.
 */
public class ClickUtils {

    private static final int DEFAULT_INTERVAL = 500;

    public static volatile long lastClickTime;

    /**
     * True when the last accepted click was less than 500 ms ago.
     */
    public static boolean isFastClick() {
        return isFastClick(DEFAULT_INTERVAL);
    }

    /**
     * True when the last accepted click was less than intervalMs ago; otherwise this click is
     * recorded and false is returned.
     */
    public static synchronized boolean isFastClick(int intervalMs) {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < intervalMs) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
