/*
 * Runs one session from start to finish. fastLogin runs while version/check answers 500, so the
 * SDK's retry dialog comes up over the fast-login result. The retry finds a newer version, and
 * cancelling the update brings the float ball and the account's online state in StandIns.gameData.
 * Then a phone is bound through H5JsPresent, the account is switched (logout heard, token dropped
 * on the server, local user cleared, ball hidden), and the same account logs back in by phone and
 * password, first with a wrong password.
 */
package com.beldano.sdk;

import android.view.View;
import android.widget.TextView;

import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.example.StandIns;
import com.beldano.sdk.floatball.FloatBallHelper;
import com.beldano.sdk.ui.present.H5JsPresent;
import com.beldano.sdk.ui.present.LoginPresent;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.ResourceUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * fastLogin, the version check failing then finding a newer version, switch account from the
 * float ball's page and phone password login.
 */
public class SwitchAccountTest extends SdkFlow {

    @Test
    public void fastLoginVersionCheckSwitchAccountAndPhonePasswordLogin() throws Exception {
        // A 500 from version/check is what brings up RegainVersionCheckDialog after fastLogin.
        StandIns.backend.failing.add("version/check");
        AwSDK.getInstance().fastLogin();
        assertTrue(waitFor("RegainVersionCheckDialog"));
        String account = MMKVUtils.getUserInfo().account;
        // The fast-login dialog is not on top, so it is looked up among all shown dialogs rather
        // than through showing(). Its tv_pw text is the password used for the phone login at the
        // end.
        BaseDialog fast = (BaseDialog) ShadowDialog.getShownDialogs().stream()
                .filter(dialog -> dialog instanceof BaseDialog && ((BaseDialog) dialog).className.endsWith("FastLoginSuccessDialog")).findFirst().get();
        String password = ((TextView) fast.findViewById(ResourceUtil.getId(game, "tv_pw"))).getText().toString();

        StandIns.backend.failing.clear();
        // The version code 2 must be above the app's own, or checkVersion answers with an empty
        // update_url and no update dialog would appear.
        StandIns.backend.latestVersionCode = 2;
        StandIns.backend.updateUrl = "http://localhost/aw-game-2.apk";
        // reminded once a day: the last reminder was two days ago
        StandIns.backend.noticeMode = 1;
        MMKVUtils.resetShowVersionDialogTime(System.currentTimeMillis() / 1000 - 2 * 24 * 3600);
        click("tv_regain");
        assertTrue(waitFor("VersionUpdateDialog"));
        // updateType stays 1, so the update can be cancelled, and the start then goes on to the
        // float ball and the online report.
        click("tv_cancel");
        assertTrue(waitUntil(() -> FloatBallHelper.get().floatBall != null
                && FloatBallHelper.get().floatBall.getVisibility() == View.VISIBLE));
        assertTrue(waitUntil(() -> StandIns.gameData.online.contains(account)));

        // the float ball's page binds a phone, then switches account
        H5JsPresent page = new H5JsPresent(game);
        page.bindPhone();
        assertTrue(waitFor("BindPhoneDialog"));
        type("et_phone", "13700137000");
        click("tv_send");
        // The code is read from the server's record, since no phone receives it.
        assertTrue(waitUntil(() -> StandIns.backend.lastSmsCode("13700137000") != null));
        type("et_verify", StandIns.backend.lastSmsCode("13700137000"));
        click("tv_bind");
        assertTrue(waitUntil(() -> "绑定成功".equals(toast())));
        // The token is kept from before the switch, so it can be checked afterwards that the
        // server dropped it.
        String token = MMKVUtils.getToken();
        page.changeLogin();
        assertTrue(waitFor("SwitchAccountDialog"));
        click("tv_confirm");
        // heard(prefix) clears the log once it matches, so the final onLoginSuccess check sees
        // only the new login.
        assertTrue(heard("onLogout: type=" + Constants.LogoutType.SWITCH_ACCOUNT));
        assertTrue(waitUntil(() -> StandIns.backend.accountOfToken(token) == null));
        assertFalse(LoginPresent.isLogged);
        assertNull(MMKVUtils.getUserInfo());
        assertTrue(waitUntil(() -> !StandIns.gameData.online.contains(account)));
        assertEquals(View.GONE, FloatBallHelper.get().floatBall.getVisibility());
        assertTrue(waitFor("MainLoginDialog"));

        clickLoginType("手机登录");
        assertTrue(waitFor("PhoneLoginDialog"));
        // After bt_pd_login the dialog takes et_pw. The phone was bound above, so the server finds
        // the same account by phone.
        click("bt_pd_login");
        type("et_phone", "13700137000");
        type("et_pw", "wrong-pw");
        click("tv_login");
        // A wrong password must leave PhoneLoginDialog open, which the next line checks.
        assertTrue(waitUntil(() -> "密码错误".equals(toast())));
        assertTrue(showing().className.endsWith("PhoneLoginDialog"));
        type("et_pw", password);
        click("tv_login");
        assertTrue(heard("onLoginSuccess: account=" + account));
    }
}
