/*
 * Each getter passes its resource type to one lookup by name, e.g. getLayoutId(ctx, "x") returns
 * the id of layout x in the context's package.
 */
package com.beldano.sdk.util;

import android.content.Context;

/** Looks resources up by name in the host's package (0 when none), so the SDK needs no R class. */
public class ResourceUtil {

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getStyleId(Context context, String name) {
        return getIdentifier(context, name, "style");
    }

    public static int getRawId(Context context, String name) {
        return getIdentifier(context, name, "raw");
    }

    public static int getMipmapId(Context context, String name) {
        return getIdentifier(context, name, "mipmap");
    }

    public static int getColorId(Context context, String name) {
        return getIdentifier(context, name, "color");
    }

    private static int getIdentifier(Context context, String name, String type) {
        // getIdentifier returns 0 when nothing matches, and 0 is never a valid resource id, so
        // callers must test for 0 before inflating or loading.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
