package com.beldano.sdk;

import android.util.Log;

import com.beldano.sdk.example.ExampleActivity;
import com.beldano.sdk.example.StandIns;
import com.beldano.stub.BackendServer;

import org.junit.Test;

import java.time.LocalDate;
import java.time.Period;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * applyAuthName certifies a minor (NORMAL strategy): a recharge over the minor's limit is refused
 * with the server's message, no real-name dialog; IndulgeHintDialog when the day's limit runs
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
        AwSDK.getInstance().indentCheck("51", () -> Log.i(ExampleActivity.TAG, "indentCheck passed"));
        assertTrue(waitUntil(() -> "未成年人单笔充值不能超过50元".equals(toast())));
        assertFalse(StandIns.waitUntil(() -> showing() != null && showing().className.contains("AuthNameDialog"), 2000));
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
