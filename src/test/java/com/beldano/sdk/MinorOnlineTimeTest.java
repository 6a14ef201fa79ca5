package com.beldano.sdk;

import android.app.Instrumentation;

import androidx.test.platform.app.InstrumentationRegistry;

import com.beldano.sdk.ui.present.AuthNamePresent;
import com.beldano.sdk.ui.present.LoginPresent;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.stub.BackendServer;

import org.junit.Test;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertTrue;

/**
 * A minor certified mid-session (NORMAL strategy) has each second in the foreground counted once:
 * going to the background adds only the time since the certification, and the timer on return
 * waits for the limit less the seconds played.
 */
public class MinorOnlineTimeTest extends AuthFlow {

    @Override
    protected void settings(BackendServer backend) {
        backend.nameAuthStrategy = Constants.NameAuthStrategy.NORMAL;
        backend.workdayLimit = 120;
        backend.holidayLimit = 120;
    }

    @Test
    public void certifiedMidSessionCountsForegroundOnce() throws Exception {
        login("player10", true);
        long loginTime = LoginPresent.USER_LOGIN_TIME;
        Thread.sleep(3000);
        AwSDK.getInstance().applyAuthName(game, "李四", "110105201501010017");
        assertTrue(heard("isAuth: 0"));
        Instrumentation host = InstrumentationRegistry.getInstrumentation();
        host.callActivityOnPause(game);
        long before = System.currentTimeMillis() / 1000;
        host.callActivityOnStop(game);
        long after = System.currentTimeMillis() / 1000;
        int online = MMKVUtils.getUserInfo().online_time;
        assertTrue(online + " s online", online >= before - loginTime && online <= after - loginTime);
        host.callActivityOnStart(game);
        long delay = AuthNamePresent.scheduledFuture.getDelay(TimeUnit.SECONDS);
        assertTrue(delay + " s left", delay >= 119 - online && delay <= 120 - online);
    }
}
