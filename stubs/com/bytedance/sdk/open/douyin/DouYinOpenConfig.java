package com.bytedance.sdk.open.douyin;

/**
 * Stand-in for the Douyin open SDK's DouYinOpenConfig, which no registry serves: the client key
 * the host registered with Douyin.
 */
public class DouYinOpenConfig {
    public final String clientKey;

    public DouYinOpenConfig(String clientKey) {
        this.clientKey = clientKey;
    }
}
