/*
 * The backend's experience limit and guide interval are both set to 2. A logged-in uncertified
 * user first gets the SDK's own closable auth dialog. Once a listener is set, the next request
 * reaches it with isPay false, and indentCheck's request reaches it with isPay true.
 */
package com.beldano.sdk;

import android.util.Log;
import android.view.View;

import com.beldano.sdk.example.ExampleActivity;
import com.beldano.stub.BackendServer;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * An uncertified user: the auth dialog when EXP_LIMIT runs out, asked again every EXPIRE_GUIDE
 * through the game's ShowAuthNameListener once set, and by indentCheck's 407.
 */
public class ExperienceLimitTest extends AuthFlow {

    @Override
    protected void settings(BackendServer backend) {
        backend.expLimit = 2;
        backend.expireGuide = 2;
    }

    @Test
    public void authAskedWhenExperienceRunsOut() throws Exception {
        login("player08", true);
        assertTrue(waitFor(AUTH_DIALOG));
        assertEquals(View.VISIBLE, view("iv_close").getVisibility());
        click("iv_close");
        AwSDK.getInstance().setShowAuthNameListener((isForce, isPay) ->
                Log.i(ExampleActivity.TAG, "showAuthName: " + isForce + ", " + isPay));
        assertTrue(heard("showAuthName: false, false"));
        // With a listener set, the SDK does not show its own auth dialog.
        assertFalse(showing().className.endsWith(AUTH_DIALOG));
        AwSDK.getInstance().indentCheck("100", () -> Log.i(ExampleActivity.TAG, "indentCheck: ok"));
        assertTrue(heard("showAuthName: false, true"));
    }
}
