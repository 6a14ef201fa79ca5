/*
 * Success passes the raw online flag as an int; failure passes a message.
 */
package com.beldano.sdk.callback;

/** 查询用户在线状态的结果回调：isOnline 为 1 表示在线。 */
public interface UserOnlineStatusListener {
    void onSuccess(int isOnline);

    void onFail(String msg);
}
