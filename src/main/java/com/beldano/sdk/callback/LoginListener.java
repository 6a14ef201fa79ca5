/*
 * A login delivers the user data bean; a logout delivers only an int type code.
 */
package com.beldano.sdk.callback;

import com.beldano.sdk.bean.LoginResultBean;

/** 登录成功与注销（logoutType 见 Constants.LogoutType）的回调。 */
public interface LoginListener {
    void onLoginSuccess(LoginResultBean.DataBean userInfo);

    void onLogout(int logoutType);
}
