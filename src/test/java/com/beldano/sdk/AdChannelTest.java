/*
 * Robolectric test that starts the example game with kuaishou channel meta-data. It logs in as a
 * quick-play visitor, pays one Alipay order and pauses the game. It then checks the exact sequence
 * of events recorded in TurboAgent.EVENTS, each written as its values list.
 */
package com.beldano.sdk;

import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.beldano.sdk.bean.PayData;
import com.beldano.sdk.example.ExampleApplication;
import com.beldano.sdk.example.StandIns;
import com.beldano.sdk.util.ClickUtils;
import com.beldano.sdk.util.MMKVUtils;
import com.kwai.monitor.log.TurboAgent;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.stream.Collectors;

import static androidx.test.platform.app.InstrumentationRegistry.getInstrumentation;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The game built for the kuaishou ad channel: its SDK hears a visitor's start, register, pay and pause. */
@Config(application = AdChannelTest.KuaishouGame.class)
public class AdChannelTest extends SdkFlow {

    /** The example game with kuaishou channel meta-data in its manifest. */
    public static class KuaishouGame extends ExampleApplication {
        @Override
        public void onCreate() {
            // The channel type and app id are written into the package manager's application info
            // before super.onCreate, so they are already present while the application starts.
            Bundle meta = shadowOf(getPackageManager()).getInternalMutablePackageInfo(getPackageName()).applicationInfo.metaData;
            meta.putString("AW_SDK_CHANNEL_TYPE", "kuaishou");
            meta.putString("AW_CHANNEL_APP_ID", "ks-app-1");
            super.onCreate();
        }
    }

    @Test
    public void kuaishouHearsResumeActivationRegisterPayAndPause() throws Exception {
        clickLoginType("快速游戏");
        assertTrue(heard("onLoginSuccess"));
        // Registers a package under this name with the shadow package manager before the Alipay
        // button is used.
        PackageInfo alipay = new PackageInfo();
        alipay.packageName = "com.eg.android.AlipayGphone";
        shadowOf(game.getPackageManager()).installPackage(alipay);
        PayData pay = new PayData();
        pay.amount = "6.50";
        pay.orderNum = "game-order-1";
        pay.site_uid = MMKVUtils.getUserInfo().account;
        // Zeroing lastClickTime clears any click time recorded earlier by ClickUtils before pay is
        // called.
        ClickUtils.lastClickTime = 0;
        AwSDK.getInstance().pay(pay);
        assertTrue(waitFor("PayDialog"));
        click("bt_alipay");
        assertTrue(waitFor("QueryPayIndentDialog"));
        // The order is marked paid on the backend before tv_confirm asks for its status, so the
        // query finds it paid.
        StandIns.backend.markPaid(StandIns.backend.getOrders().get(0).orderNo);
        click("tv_confirm");
        assertTrue(heard("pay onSuccess: game-order-1"));
        getInstrumentation().callActivityOnPause(game);
        // Every event carries the meta-data's app id, and the amount 6.50 appears as 6.5 in the
        // pay event.
        assertEquals("[[page_resume, ks-app-1, 100], [app_active, ks-app-1, 100], [register, ks-app-1, 100], "
                + "[pay, ks-app-1, 100, 6.5], [page_pause, ks-app-1, 100]]",
                TurboAgent.EVENTS.stream().map(e -> e.values().toString()).collect(Collectors.toList()).toString());
    }
}
