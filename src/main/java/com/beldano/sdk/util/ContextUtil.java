package com.beldano.sdk.util;

import android.app.Activity;
import android.content.Context;

/**
 * Tells whether a context can still show windows.
 */
public class ContextUtil {

    /**
     * True for a null context and for an activity that is finishing or destroyed.
     */
    public static boolean isDestroy(Context context) {
        if (context == null) {
            return true;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return activity.isFinishing() || activity.isDestroyed();
        }
        return false;
    }
}
