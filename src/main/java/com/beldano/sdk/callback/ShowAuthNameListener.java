/*
 * Single method passing two boolean flags to the game's own verification screen.
 */
package com.beldano.sdk.callback;

/** 需要实名认证时通知游戏自行展示界面（设置后替代 SDK 的实名弹窗）。 */
public interface ShowAuthNameListener {
    void showAuthName(boolean isForce, boolean isPay);
}
