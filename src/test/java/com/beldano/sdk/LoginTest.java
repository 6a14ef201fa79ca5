/*
 * Walks the account path from the main login dialog: empty input and a too short account are
 * refused with toasts, registering player01 logs in and stores the user, logout reports
 * SWITCH_ACCOUNT and reopens the main dialog, a wrong password keeps the account dialog, and the
 * right one logs in again.
 */
package com.beldano.sdk;

import com.beldano.sdk.ui.present.LoginPresent;
import com.beldano.sdk.util.MMKVUtils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Account register and login from the example's login dialog, wrong input and logout.
 */
public class LoginTest extends SdkFlow {

    @Test
    public void accountRegisterLogoutAndAccountLogin() throws Exception {
        clickLoginType("账号登录");
        assertTrue(waitFor("AccountLoginDialog"));
        click("tv_login");
        assertEquals("请输入账号", toast());
        click("tv_register");
        assertTrue(waitFor("AccountRegisterDialog"));
        type("et_account", "abc");
        type("et_pw", "secret1");
        click("tv_register");
        // Asserted with no wait, so the length check runs before any request.
        assertEquals("账号长度至少4位", toast());
        type("et_account", "player01");
        click("tv_register");
        assertTrue(heard("onLoginSuccess: account=player01"));
        assertTrue(LoginPresent.isLogged);
        assertEquals("player01", MMKVUtils.getUserInfo().account);
        assertTrue(LoginPresent.USER_LOGIN_TIME > 0);

        AwSDK.getInstance().logout();
        assertTrue(heard("onLogout: type=" + Constants.LogoutType.SWITCH_ACCOUNT));
        assertFalse(LoginPresent.isLogged);
        assertTrue(waitFor("MainLoginDialog"));

        clickLoginType("账号登录");
        assertTrue(waitFor("AccountLoginDialog"));
        type("et_account", "player01");
        type("et_pw", "wrong12");
        click("tv_login");
        // Waits until the server's refusal replaces the earlier toast.
        assertTrue(waitUntil(() -> !"请输入账号".equals(toast())));
        assertTrue(showing().className.endsWith("AccountLoginDialog"));
        type("et_pw", "secret1");
        click("tv_login");
        assertTrue(heard("onLoginSuccess: account=player01"));
        // Two logins of one account leave a single saved user.
        assertEquals(1, MMKVUtils.getUserInfoList().size());
    }
}
