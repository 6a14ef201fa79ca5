package com.bytedance.sdk.open.douyin;

import android.app.Activity;

import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;

/**
 * Stand-in for the Douyin open SDK's DouYinOpenApiFactory, which no registry serves: init keeps
 * the config, create makes an api for an activity with that config's client key (null before
 * init, as there is no client key to act for).
 */
public class DouYinOpenApiFactory {
    private static volatile DouYinOpenConfig openConfig;

    public static boolean init(DouYinOpenConfig config) {
        if (config == null || config.clientKey == null || config.clientKey.isEmpty()) {
            return false;
        }
        openConfig = config;
        return true;
    }

    public static DouYinOpenApi create(Activity activity) {
        DouYinOpenConfig config = openConfig;
        if (config == null) {
            return null;
        }
        return new DouYinOpenApi(activity, config.clientKey);
    }
}
