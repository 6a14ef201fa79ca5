package com.bytedance.sdk.open.douyin;

import android.app.Activity;

import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;

/** Stand-in for the Douyin open SDK's DouYinOpenApiFactory (not served here); create is null before init. */
public class DouYinOpenApiFactory {
    private static volatile DouYinOpenConfig openConfig;

    public static boolean init(DouYinOpenConfig config) {
        openConfig = config;
        return true;
    }

    public static DouYinOpenApi create(Activity activity) {
        DouYinOpenConfig config = openConfig;
        return config == null ? null : new DouYinOpenApi(activity, config.clientKey);
    }
}
