/*
 * Two checks run without the example game: which saved events survive clearEventData, and what
 * checkChannelActiveReport returns for channel type and app id.
 */
package com.beldano.sdk;

import com.beldano.sdk.bean.EventData;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.net.HttpClient;
import com.beldano.sdk.util.MMKVUtils;
import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The rules the uploads rest on: a 200 clears only the events that were sent, and the SDK posts
 * the channel activation itself only for a toutiao channel without a channel app id.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadRulesTest {

    @Test
    public void clearingSentEventsKeepsThoseSavedDuringTheUpload() {
        // AwSDK.mApplication and MMKV are set up by hand before the first save, since nothing else
        // in this class starts the SDK.
        AwSDK.mApplication = RuntimeEnvironment.getApplication();
        MMKV.initialize(AwSDK.mApplication);
        MMKVUtils.saveEventData("a");
        // sent is a snapshot taken as an upload would take it. b and c are saved after it, so they
        // must survive the clear.
        List<EventData> sent = MMKVUtils.getLocalEventList(true);
        MMKVUtils.saveEventData("b");
        // Saving a user between b and c puts c in a second group under p1's unique_id. The asserts
        // therefore expect two groups: b alone, then c under p1.
        LoginResultBean.DataBean user = new LoginResultBean.DataBean();
        user.account = "p1";
        MMKVUtils.saveUserInfo(user);
        MMKVUtils.saveEventData("c");
        MMKVUtils.clearEventData(sent);
        List<EventData> left = MMKVUtils.getLocalEventList(false);
        assertEquals(2, left.size());
        assertEquals("b", left.get(0).events.get(0).event);
        assertEquals(1, left.get(0).events.size());
        assertEquals("p1", left.get(1).unique_id);
    }

    @Test
    public void onlyToutiaoWithoutAppIdIsReportedBySdk() {
        ChannelManage.channelType = "toutiao";
        ChannelManage.appId = "";
        // toutiao with an empty appId gives false. A non-empty appId, or another channel type,
        // gives true.
        assertFalse(HttpClient.checkChannelActiveReport());
        ChannelManage.appId = "164";
        assertTrue(HttpClient.checkChannelActiveReport());
        ChannelManage.channelType = "kuaishou";
        ChannelManage.appId = "";
        assertTrue(HttpClient.checkChannelActiveReport());
    }
}
