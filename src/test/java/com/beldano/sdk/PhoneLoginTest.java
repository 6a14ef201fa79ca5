package com.beldano.sdk;

import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.example.StandIns;
import com.beldano.sdk.ui.present.LoginPresent;
import com.beldano.sdk.util.MMKVUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * Phone code login with the stand-in's SMS code, then the saved token's login, and a refused one.
 */
public class PhoneLoginTest extends SdkFlow {

    @Test
    public void phoneCodeLoginThenTokenLogin() throws Exception {
        clickLoginType("手机登录");
        assertTrue(waitFor("PhoneLoginDialog"));
        type("et_phone", "1380013800");
        click("tv_send");
        assertEquals(null, StandIns.backend.lastSmsCode("1380013800"));
        type("et_phone", "13800138000");
        click("tv_send");
        assertTrue(waitUntil(() -> StandIns.backend.lastSmsCode("13800138000") != null));
        type("et_verify", StandIns.backend.lastSmsCode("13800138000"));
        click("tv_login");
        assertTrue(heard("onLoginSuccess"));
        String token = MMKVUtils.getToken();

        // the game starts again with the saved account: the token logs in
        LoginPresent.isLogged = false;
        AwSDK.getInstance().startLogin();
        assertTrue(heard("onLoginSuccess"));
        assertNotEquals(token, MMKVUtils.getToken());

        // a game holding the token the server has since dropped gets the login dialog again
        LoginResultBean.DataBean user = MMKVUtils.getUserInfo();
        user.token = token;
        MMKVUtils.saveUserInfo(user);
        LoginPresent.isLogged = false;
        ShadowDialog.reset();
        AwSDK.getInstance().startLogin();
        assertTrue(heard("onLogout: type=" + Constants.LogoutType.NEED_RELOGIN));
        assertTrue(waitFor("MainLoginDialog"));
        assertEquals("[AlreadyLoginHintDialog, MainLoginDialog]", ShadowDialog.getShownDialogs().stream()
                .map(dialog -> ((BaseDialog) dialog).className.replaceAll(".*\\.", "")).toList().toString());
    }
}
