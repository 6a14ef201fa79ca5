/*
 * Delivers the player's game data as one string; success only.
 */
package com.beldano.sdk.callback;

/** 获取游戏玩家数据的结果回调。 */
public interface GameUserDataCallback {
    void onSuccessResult(String gameUserInfo);
}
