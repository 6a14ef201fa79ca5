/*
 * Checks WeChat Pay from a config that starts with no pay types: the pay call asks to reload the
 * config, then refuses while logged out, refuses again without the WeChat app and places no order,
 * and with it installed places the order and saves it as pending. WeChat's success answer is
 * reported once; neither the open query dialog nor the query on resume reports it again.
 */
package com.beldano.sdk;

import android.view.View;

import com.beldano.sdk.example.StandIns;
import com.beldano.sdk.ui.DialogManage;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.wxapi.WXEntryActivity;
import com.beldano.stub.BackendServer;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * A config without pay types, then WeChat Pay: the app absent, present, and WeChat's answer,
 * reported once: neither the open order query nor the query on resume reports that order again.
 */
public class PayWeChatTest extends PayFlow {

    @Override
    public void startGame() throws Exception {
        StandIns.start();
        // Set before super.startGame so the SDK's first config load has no pay types.
        StandIns.backend.payTypes = List.of();
        super.startGame();
    }

    @Test
    public void weChatPay() throws Exception {
        pay();
        // With no pay types, pay opens the config reload dialog instead of paying.
        assertTrue(waitFor("RegainSdkConfigDialog"));
        StandIns.backend.payTypes = List.of(Constants.PayType.PAY_WEIXIN);
        click("tv_regain");
        // The reload picks up the single WeChat type now on the backend.
        assertTrue(waitUntil(() -> Constants.PAY_TYPE_LIST.size() == 1));
        pay();
        assertTrue(waitUntil(() -> "请先登录".equals(toast())));
        assertFalse(open("PayDialog"));

        login();
        pay();
        assertTrue(waitFor("PayDialog"));
        assertEquals(View.VISIBLE, view("bt_wx").getVisibility());
        assertEquals(View.GONE, view("bt_alipay").getVisibility());
        click("bt_wx");
        // Checked without a wait; the empty order list below shows no request was made.
        assertEquals("您还未安装微信客户端", toast());
        DialogManage.closePayDialog();
        assertFalse(open("PayDialog"));
        assertTrue(StandIns.backend.getOrders().isEmpty());

        install("com.tencent.mm");
        pay();
        assertTrue(waitFor("PayDialog"));
        click("bt_wx");
        assertTrue(waitUntil(() -> !open("PayDialog")));
        BackendServer.Order placed = StandIns.backend.getOrders().get(0);
        assertEquals("431", placed.form.get("channel"));
        assertEquals("G1", placed.form.get("out_trade_no"));
        // The game's order number goes out as out_trade_no, while the saved pending order holds
        // the backend's own number.
        assertEquals(placed.orderNo, MMKVUtils.getPayIndent().getPayOrderNum());

        assertTrue(waitFor("QueryPayIndentDialog"));
        StandIns.backend.markPaid(placed.orderNo);
        PayResp answer = new PayResp();
        answer.errCode = 0;
        // WeChat's answer is delivered through a freshly built WXEntryActivity, after the order is
        // paid on the backend.
        Robolectric.buildActivity(WXEntryActivity.class).setup().get().onResp(answer);
        assertTrue(heard("pay onSuccess: G1, " + placed.orderNo + ", PAY_WEIXIN"));
        click("tv_cancel");
        AwSDK.getInstance().onResume(game);
        // Closing the query dialog and resuming must add no pay callback within 5 s.
        assertFalse(StandIns.waitUntil(() -> heard().stream().anyMatch(msg -> msg.startsWith("pay ")), 5000));
    }
}
