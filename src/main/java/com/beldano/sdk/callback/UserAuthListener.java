/*
 * Callback that receives a user's adult flag, age and sex as integers.
 */
package com.beldano.sdk.callback;

public interface UserAuthListener {
    void isAuth(int isAdult, int age, int sex);
}
