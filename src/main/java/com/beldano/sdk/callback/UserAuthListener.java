package com.beldano.sdk.callback;

public interface UserAuthListener {
    void isAuth(int is_auth, int age, int sex);
}
