/*
 * Confirming and cancelling the exit prompt arrive as separate no-argument calls.
 */
package com.beldano.sdk.callback;

/** 退出游戏弹窗的结果回调：确定退出或取消。 */
public interface ExitListener {
    void onSuccess();

    void onCancel();
}
