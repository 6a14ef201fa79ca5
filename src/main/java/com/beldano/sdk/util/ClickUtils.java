package com.beldano.sdk.util;

/** Guards against repeated taps; setting lastClickTime to 0 lets the next call through at once. */
public class ClickUtils {

    public static volatile long lastClickTime;

    public static boolean isFastClick() {
        return isFastClick(500);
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
