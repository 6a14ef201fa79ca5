/*
 * Delivers the game config as one string; there is no failure method.
 */
package com.beldano.sdk.callback;

/** 获取游戏配置数据的结果回调。 */
public interface GameConfigDataCallback {
    void onSuccessResult(String configInfo);
}
