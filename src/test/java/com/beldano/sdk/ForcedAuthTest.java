package com.beldano.sdk;

import android.view.KeyEvent;
import android.view.View;

import com.beldano.sdk.base.BaseDialog;
import com.beldano.stub.BackendServer;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * GOV strategy: the auth dialog is forced when the experience runs out: no close icon, the back
 * key swallowed, exit logs out.
 */
public class ForcedAuthTest extends AuthFlow {

    @Override
    protected void settings(BackendServer backend) {
        backend.nameAuthStrategy = Constants.NameAuthStrategy.GOV;
        backend.expLimit = 2;
    }

    @Test
    public void forcedAuthOnlyLetsTheUserOut() throws Exception {
        login("player10", true);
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
