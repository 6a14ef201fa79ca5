package com.beldano.sdk.util;

import android.app.Activity;
import android.content.Context;

/** Tells whether a context can no longer show windows (null, or a finishing/destroyed activity). */
public class ContextUtil {

    public static boolean isDestroy(Context context) {
        if (context instanceof Activity) {
            return ((Activity) context).isFinishing() || ((Activity) context).isDestroyed();
        }
        return context == null;
    }
}
