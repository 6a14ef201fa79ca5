/*
 * No-argument notice; the game decides how to show the hint.
 */
package com.beldano.sdk.callback;

/** 当前时段不允许游戏（防沉迷）时的回调。 */
public interface ShowIndulgeHintListener {
    void showIndulgeHint();
}
