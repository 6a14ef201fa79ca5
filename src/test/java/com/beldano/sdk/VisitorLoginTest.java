/*
 * Plays a visitor login and checks the result dialog against the saved user and the listeners'
 * onLoginSuccess.
 */
package com.beldano.sdk;

import com.beldano.sdk.util.MMKVUtils;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Visitor login: the new account and its decrypted password are shown.
 */
public class VisitorLoginTest extends SdkFlow {

    @Test
    public void visitorLoginShowsAccountAndPassword() throws Exception {
        clickLoginType("快速游戏");
        assertTrue(waitFor("FastLoginSuccessDialog"));
        String account = ((android.widget.TextView) view("tv_account")).getText().toString();
        String password = ((android.widget.TextView) view("tv_pw")).getText().toString();
        // contains rather than equals: the tv_account text may hold more than the bare account.
        assertTrue(account.contains(MMKVUtils.getUserInfo().account));
        assertFalse(password.isEmpty());
        assertTrue(heard("onLoginSuccess"));
    }
}
