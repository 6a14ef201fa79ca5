/*
 * Robolectric tests on one bare Activity, without the game running. They cover the device-code
 * fallbacks in DeviceCodePresent, the channel-id mapping and emulator check in AwSDK, and the
 * events each ad channel passes to the recorded AppLog and GDTAction lists. Static fields such as
 * Constants.OAID and ADID and ChannelManage's type, app id and flags are written directly. reports
 * resets both lists and the ChannelManage fields before each run.
 */
package com.beldano.sdk;

import android.app.Activity;

import com.beldano.sdk.bean.PayData;
import com.beldano.sdk.ui.present.DeviceCodePresent;
import com.beldano.sdk.util.MMKVUtils;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bytedance.applog.AppLog;
import com.qq.gdt.action.GDTAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Rules under device codes, channel id and ad channels, without the game running. */
@RunWith(RobolectricTestRunner.class)
public class DeviceChannelRulesTest {

    private final Activity activity = Robolectric.setupActivity(Activity.class);

    @Test
    public void zeroOaidIgnoredRandomIdKeptAdidPreferred() {
        // With this OAID from the helper, createRandomOAId is expected to make a random id with
        // the awsdksdk prefix and set DEVICE_CODE_IS_RANDOM_CREATE.
        MdidSdkHelper.deviceOaid = "00000000-0000-0000-0000-000000000000";
        DeviceCodePresent.initOAId(activity);
        DeviceCodePresent.initIMEI();
        DeviceCodePresent.createRandomOAId();
        String random = Constants.OAID;
        assertTrue(random.startsWith("awsdksdk") && Constants.DEVICE_CODE_IS_RANDOM_CREATE);
        // After OAID is cleared, a second createRandomOAId must give back the same random id, not
        // a new one.
        Constants.OAID = "";
        DeviceCodePresent.createRandomOAId();
        assertEquals(random, Constants.OAID);
        Constants.OAID = "";
        // Once ADID is set it takes precedence: OAID becomes "adid-" plus the ADID, so ad-1 gives
        // adid-ad-1.
        Constants.ADID = "ad-1";
        DeviceCodePresent.createRandomOAId();
        assertEquals("adid-ad-1", Constants.OAID);
    }

    @Test
    public void channelIdSwappedOnlyForItsKeyEmulatorChecked() {
        // This key maps to "100", while another input such as "100" itself gives "sdkaw".
        assertEquals("100", AwSDK.getInstance().getChannelId("bdz83pnzenvqjr7l"));
        assertEquals("sdkaw", AwSDK.getInstance().getChannelId("100"));
        assertTrue(AwSDK.getInstance().isEmulator(activity));
    }

    @Test
    public void eachChannelReportsItsOwnEventsNoChannelNothing() {
        // No channel type is set by default, and a run with either an empty type or an empty app
        // id records nothing.
        assertEquals("", ChannelManage.channelType);
        assertEquals("[]", reports("", "app-1"));
        assertEquals("[]", reports("toutiao", ""));
        // toutiao reports through AppLog. The amount 12.50 is reported as 12, and the second pay
        // report of the same order adds no second purchase.
        assertEquals("[[log_in, app-1, 100, visitor, true], [register, app-1, 100, visitor, true], "
                + "[purchase, app-1, 100, null, , , 0, alipay, ¥, true, 12], [onResume, app-1, 100, android.app.Activity], "
                + "[onPause, app-1, 100, android.app.Activity]]", reports("toutiao", "app-1"));
        // tencent reports through GDTAction. START_APP appears first and last, and there is no
        // pause event.
        assertEquals("[[START_APP, 0, 100, null], [LOGIN, 0, 100, null, visitor, true], [REGISTER, 0, 100, null, visitor, true], "
                + "[ADD_PAYMENT_CHANNEL, 0, 100, null, alipay, true], [START_APP, 0, 100, null]]", reports("tencent", "app-1"));
    }

    /** What the ad SDKs hear of a start, login, register, a paid order told twice, resume and pause. */
    private String reports(String channelType, String appId) {
        Stream.of(AppLog.EVENTS, GDTAction.ACTIONS).forEach(List::clear);
        ChannelManage.channelType = channelType;
        ChannelManage.appId = appId;
        // Clearing both flags makes each run initialise and report activation again.
        ChannelManage.isInit = ChannelManage.isActivateReport = false;
        ChannelManage.initTouTiao();
        ChannelManage.initTencent();
        ChannelManage.activateReport();
        ChannelManage.loginChannelReport("visitor");
        ChannelManage.registerChannelReport("visitor");
        PayData pay = new PayData();
        pay.amount = "12.50";
        pay.setPayType("alipay");
        // The order is saved before it is reported, then reported twice to show that it counts
        // once.
        MMKVUtils.savePayIndent(pay);
        ChannelManage.payChannelReport(pay);
        ChannelManage.payChannelReport(pay);
        ChannelManage.onResume(activity);
        ChannelManage.onPause(activity);
        // AppLog events come first and GDTAction actions after them, each written as its values
        // list.
        return Stream.of(AppLog.EVENTS, GDTAction.ACTIONS).flatMap(List::stream)
                .map(e -> e.values().toString()).collect(Collectors.toList()).toString();
    }
}
