package com.bytedance.sdk.open.douyin;

/** Stand-in for the Douyin open SDK's DouYinOpenConfig (not served here): the host's client key. */
public class DouYinOpenConfig {
    public final String clientKey;

    public DouYinOpenConfig(String clientKey) {
        this.clientKey = clientKey;
    }
}
