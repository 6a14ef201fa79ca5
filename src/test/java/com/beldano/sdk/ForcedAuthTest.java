package com.beldano.sdk;

import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.example.ExampleActivity;
import com.beldano.sdk.ui.present.AuthNamePresent;
import com.beldano.stub.BackendServer;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * GOV strategy: the auth request is forced when the experience runs out. A game that shows it
 * itself hears every request; the SDK's forced dialog has no close icon, swallows the back key,
 * and its exit logs out.
 */
public class ForcedAuthTest extends AuthFlow {

    @Override
    protected void settings(BackendServer backend) {
        backend.nameAuthStrategy = Constants.NameAuthStrategy.GOV;
        backend.expLimit = 2;
    }

    @Test
    public void forcedAuthOnlyLetsTheUserOut() throws Exception {
        AwSDK.getInstance().setShowAuthNameListener((isForce, isPay) -> Log.i(ExampleActivity.TAG, "showAuthName: " + isForce));
        login("player10", true);
        assertTrue(waitFor("BannerDialog"));
        click("iv_close");
        assertTrue(heard("showAuthName: true"));
        AwSDK.getInstance().showAuthNameDialog();
        assertTrue(heard("showAuthName: false"));

        AwSDK.getInstance().setShowAuthNameListener(null);
        AuthNamePresent.showAuthNameDialog();
        assertTrue(waitFor(AUTH_DIALOG));
        assertEquals(View.GONE, view("iv_close").getVisibility());
        BaseDialog dialog = showing();
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(dialog.isShowing());
        click("tv_exit");
        assertTrue(heard("onLogout: type=" + Constants.LogoutType.SCREEN_TIME));
    }
}
