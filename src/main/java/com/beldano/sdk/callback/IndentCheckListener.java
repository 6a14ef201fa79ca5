/*
 * Success-only callback without arguments; the interface defines no failure method.
 */
package com.beldano.sdk.callback;

/** 充值限额校验通过的回调。 */
public interface IndentCheckListener {
    void onSuccess();
}
