/*
 * After a quick-play login, drives the single-game socket through AwSDK and checks what
 * StandIns.gameData received, grouped by cmd. It covers saving and reading back user data and two
 * config keys through the answers list, one token verification, and one active report. It also
 * covers game and ad reports, a heart beat, a second verification after the server drops its
 * clients, and the change when isArder is 0 and the config is fetched again. Last it checks the
 * disconnect on logout.
 */
package com.beldano.sdk;

import com.beldano.sdk.bean.AdReportData;
import com.beldano.sdk.bean.GameReportData;
import com.beldano.sdk.example.StandIns;
import com.beldano.sdk.ui.present.SDKConfigPresent;
import com.beldano.sdk.ui.present.SingleGamePresent;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import static com.beldano.sdk.Constants.CmdType.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Single-game data over the socket after a login: user data, two config keys, game and ad reports,
 * the one active report, heart beat, reconnect after a drop, the gate when the config turns
 * single-game off, and the close on logout.
 */
public class GameDataTest extends SdkFlow {

    private final List<String> answers = new ArrayList<>();

    private static List<com.alibaba.fastjson.JSONObject> received(int cmd) {
        // Filters everything the socket server received by its integer cmd field, keeping arrival
        // order.
        return StandIns.gameData.getReceived().stream().filter(r -> r.getIntValue("cmd") == cmd).collect(Collectors.toList());
    }

    private boolean answered(String answer) throws InterruptedException {
        return waitUntil(() -> answers.contains(answer));
    }

    @Test
    public void gameDataGoesOverTheVerifiedSocket() throws Exception {
        assertTrue(SingleGamePresent.isSingleGame);
        clickLoginType("快速游戏");
        assertTrue(heard("onLoginSuccess"));
        AwSDK sdk = AwSDK.getInstance();
        sdk.saveUserGameData("level=3");
        sdk.getUserGameData(answers::add);
        assertTrue(answered("level=3"));
        sdk.saveGameConfigData("sound", "on");
        sdk.saveGameConfigData("music", "off");
        sdk.getGameConfigData("sound", answers::add);
        assertTrue(answered("on"));
        sdk.getGameConfigData("music", answers::add);
        assertTrue(answered("off"));
        // Many calls share one connection, so the token is verified once and the active report is
        // sent once.
        assertEquals(1, received(VERIFY_TOKEN).size());
        assertEquals(1, received(ACTIVE_REPORT).size());

        GameReportData level = new GameReportData();
        level.serverId = "s1";
        level.levelId = "7";
        sdk.gameReport(level);
        AdReportData ad = new AdReportData();
        ad.adStatus = "reward";
        sdk.adReport(ad);
        assertTrue(waitUntil(() -> received(AD_REPORT).size() == 1));
        // While single-game is on, the first game report's serverId arrives empty, not s1.
        assertEquals("", received(GAME_REPORT).get(0).getString("serverId"));
        assertEquals("reward", received(AD_REPORT).get(0).getString("adStatus"));

        // Allows up to 40000 ms for the first heart beat.
        assertTrue(StandIns.waitUntil(() -> !received(HEART_BEAT).isEmpty(), 40000));
        StandIns.gameData.dropClients();
        // After a dropped connection the client must reconnect and verify its token a second time.
        assertTrue(waitUntil(() -> received(VERIFY_TOKEN).size() == 2));

        StandIns.backend.isArder = 0;
        SDKConfigPresent.getSdkConfig(false, null);
        assertTrue(waitUntil(() -> !SingleGamePresent.isSingleGame));
        sdk.adReport(ad);
        level.serverId = "s2";
        sdk.gameReport(level);
        // Game reports still arrive, now with serverId s2, but the new ad report does not, so
        // AD_REPORT stays at one.
        assertTrue(waitUntil(() -> received(GAME_REPORT).size() == 2));
        assertEquals("s2", received(GAME_REPORT).get(1).getString("serverId"));
        assertEquals(1, received(AD_REPORT).size());
        sdk.logout();
        assertTrue(waitUntil(() -> StandIns.gameData.clientCount() == 0));
        // Logout closes the socket, and the active report is still counted only once.
        assertEquals(1, received(ACTIVE_REPORT).size());
    }
}
