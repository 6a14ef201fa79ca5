package com.beldano.sdk;

import android.util.Log;

import com.beldano.sdk.example.ExampleActivity;
import com.beldano.stub.BackendServer;

import org.junit.Test;

import java.time.LocalDate;
import java.time.Period;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * applyAuthName certifies a minor (NORMAL strategy): IndulgeHintDialog when the day's limit runs
 * out, its confirm logs out; the next login finds the day used up and the game's
 * ShowIndulgeHintListener is called instead.
 */
public class MinorLimitTest extends AuthFlow {

    @Override
    protected void settings(BackendServer backend) {
        backend.nameAuthStrategy = Constants.NameAuthStrategy.NORMAL;
        backend.workdayLimit = 3;
        backend.holidayLimit = 3;
    }

    @Test
    public void minorStoppedAtDayLimit() throws Exception {
        login("player09", true);
        AwSDK.getInstance().applyAuthName(game, "李四", "110105201501010017");
        int age = Period.between(LocalDate.of(2015, 1, 1), LocalDate.now()).getYears();
        assertTrue(heard("isAuth: 0, age=" + age + ", sex=1"));
        assertEquals("实名认证成功", toast());
        assertTrue(waitFor(INDULGE_DIALOG));
        click("tv_confirm");
        assertTrue(heard("onLogout: type=" + Constants.LogoutType.SCREEN_TIME));

        AwSDK.getInstance().setShowIndulgeHintListener(() -> Log.i(ExampleActivity.TAG, "showIndulgeHint"));
        assertTrue(waitFor("MainLoginDialog"));
        login("player09", false);
        assertTrue(heard("showIndulgeHint"));
        assertTrue(showing() == null || !showing().className.endsWith(INDULGE_DIALOG));
    }
}
