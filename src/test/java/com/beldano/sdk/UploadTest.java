package com.beldano.sdk;

import com.alibaba.fastjson.JSONObject;
import com.beldano.sdk.example.StandIns;
import com.beldano.sdk.net.HttpClient;
import com.beldano.sdk.util.MMKVUtils;

import org.junit.Test;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * After a login: the game's and the SDK's own events go to the event upload with its signed
 * header and leave the device; this install's channel activation goes out on resume for a toutiao
 * channel without a channel app id, once.
 */
public class UploadTest extends SdkFlow {

    private static boolean uploaded(String event) {
        return StandIns.backend.getEvents().stream().flatMap(group -> group.getJSONArray("events").stream())
                .anyMatch(e -> event.equals(((JSONObject) e).getString("event")));
    }

    @Test
    public void eventsAndChannelActivationAreUploaded() throws Exception {
        clickLoginType("快速游戏");
        assertTrue(heard("onLoginSuccess"));
        AwSDK.getInstance().gameCustomReport("level_up", Map.of("level", 3));
        HttpClient.startReport();
        assertTrue(waitUntil(() -> uploaded("level_up") && uploaded("app_login_fast")));
        assertTrue(waitUntil(() -> MMKVUtils.getLocalEventList(false).isEmpty()));

        ChannelManage.channelType = "toutiao";
        ChannelManage.appId = "";
        AwSDK.getInstance().onResume(game);
        assertTrue(waitUntil(() -> StandIns.backend.getChannelReports().size() == 1));
        JSONObject report = StandIns.backend.getChannelReports().get(0);
        assertEquals(StandIns.APP_ID, report.getString("app_id"));
        assertEquals(Constants.OAID, report.getString("oaid"));
        assertEquals(Constants.IMEI, report.getString("imei"));
        assertTrue(waitUntil(() -> MMKVUtils.getChannelActiveData() == null));
        AwSDK.getInstance().onResume(game);
        assertFalse(StandIns.waitUntil(() -> StandIns.backend.getChannelReports().size() > 1, 5000));
    }
}
