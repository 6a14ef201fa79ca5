package com.beldano.sdk;

import android.view.View;

import com.beldano.sdk.callback.IndentCheckListener;

import org.junit.Test;

import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The recharge limit check: not logged in, the stand-in's 407 for an account without real name
 * (the real-name dialog, which the user may close: the code asks for it unforced), then within the
 * limit once the user has given it.
 */
public class IndentCheckTest extends PayFlow {

    @Test
    public void indentCheck() throws Exception {
        AtomicInteger passed = new AtomicInteger();
        IndentCheckListener listener = passed::incrementAndGet;
        AwSDK.getInstance().indentCheck("6", listener);
        assertEquals("未登录", toast());
        assertTrue(heard("onLogout: type=" + Constants.LogoutType.NEED_RELOGIN));
        assertTrue(waitFor("MainLoginDialog"));

        login();
        AwSDK.getInstance().indentCheck("6", listener);
        assertTrue(waitUntil(() -> open("AuthNameDialog")));
        assertEquals(View.VISIBLE, view("iv_close").getVisibility());
        type("et_name", "张三");
        type("et_idcard", "11010519491231002X");
        click("tv_certification");
        assertTrue(waitUntil(() -> "实名认证成功".equals(toast())));
        AwSDK.getInstance().indentCheck("6", listener);
        assertTrue(waitUntil(() -> passed.get() == 1));
    }
}
