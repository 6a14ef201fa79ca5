package com.beldano.sdk;

import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.view.View;

import com.beldano.sdk.floatball.FloatBallHelper;
import com.beldano.sdk.floatball.floatballview.FloatBall;
import com.beldano.sdk.util.ResourceUtil;

import org.junit.Before;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The example game with player01 registered and logged in.
 */
public abstract class LoggedInFlow extends SdkFlow {

    @Before
    public void register() throws Exception {
        beforeLogin();
        login("player01", true);
    }

    /** What the stand-ins hold before the login. */
    protected void beforeLogin() {
    }

    /** Puts an app of that package on the device. */
    protected void install(String packageName) {
        PackageInfo app = new PackageInfo();
        app.packageName = packageName;
        app.signatures = new Signature[]{new Signature("00")};
        shadowOf(game.getPackageManager()).installPackage(app);
    }

    protected static FloatBall ball() {
        return FloatBallHelper.get().floatBall;
    }

    /** A view on the game's own window (the ball's roll message bar). */
    protected <T extends View> T gameView(String id) {
        return game.findViewById(ResourceUtil.getId(game, id));
    }
}
