/*
 * Thin wrappers over android.util.Log that print nothing unless isDebug is true; a caller either
 * picks a tag or gets the private TAG.
 */
package com.beldano.sdk.util;

import android.util.Log;

/**
 * SDK log output, written only while isDebug is on; TAG_PUBLIC tags what the SDK always prints for the game.
 */
public class LogTool {

    public static final String TAG_PUBLIC = "AW_SDK";
    private static final String TAG = "aw_sdk";

    /**
     * volatile, so a switch made on one thread is seen at once by logging on other threads.
     */
    public static volatile boolean isDebug = false;

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (isDebug) {
            // String.valueOf turns a null message into "null".
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void e(Throwable throwable) {
        if (isDebug) {
            // A throwable without a message logs "null" along with its stack trace.
            Log.e(TAG, String.valueOf(throwable.getMessage()), throwable);
        }
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (isDebug) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void v(String tag, String msg) {
        if (isDebug) {
            Log.v(tag, String.valueOf(msg));
        }
    }
}
