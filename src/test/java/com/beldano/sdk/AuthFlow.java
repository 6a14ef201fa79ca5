package com.beldano.sdk;

import android.util.Log;

import com.beldano.sdk.example.ExampleActivity;
import com.beldano.sdk.example.StandIns;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.stub.BackendServer;

import org.junit.Before;

import static org.junit.Assert.assertTrue;

/**
 * Real-name flows: the stand-in's settings made before the config is fetched, an account logged
 * in; the game's UserAuthListener logs what it is told.
 */
public abstract class AuthFlow extends SdkFlow {

    /** The dialogs are built inside a posted Runnable, whose class names them. */
    static final String AUTH_DIALOG = "AuthNameDialog$1", INDULGE_DIALOG = "IndulgeHintDialog$1";

    /** The stand-in's name_auth settings for this flow. */
    protected void settings(BackendServer backend) {
    }

    @Override
    @Before
    public void startGame() throws Exception {
        StandIns.start();
        settings(StandIns.backend);
        super.startGame();
        AwSDK.getInstance().setUserAuthListener((isAuth, age, sex) ->
                Log.i(ExampleActivity.TAG, "isAuth: " + isAuth + ", age=" + age + ", sex=" + sex));
    }

    /** Registers or logs in from the login dialog; what was heard is kept. */
    protected void login(String account, boolean register) throws Exception {
        clickLoginType("账号登录");
        assertTrue(waitFor("AccountLoginDialog"));
        if (register) {
            click("tv_register");
            assertTrue(waitFor("AccountRegisterDialog"));
        }
        type("et_account", account);
        type("et_pw", "secret1");
        click(register ? "tv_register" : "tv_login");
        assertTrue(waitUntil(() -> heard().contains("onLoginSuccess: account=" + account + ", token=" + MMKVUtils.getToken())));
    }
}
