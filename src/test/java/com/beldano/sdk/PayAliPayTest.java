/*
 * Runs an Alipay sequence on one logged-in visitor: an order for an unknown account is refused and
 * the close icon reports cancel, an unpaid answer leads to the query dialog whose give-up reports
 * failure and clears the pending order, and a second unpaid order marked paid on the backend is
 * reported once when the game resumes. placeUnpaid places each order and returns the backend's
 * order number.
 */
package com.beldano.sdk;

import com.beldano.sdk.example.StandIns;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.stub.BackendServer;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Alipay: a refused order, the close icon, Alipay's unpaid answer, the order query given up, and a
 * paid order found when the game comes back to the front.
 */
public class PayAliPayTest extends PayFlow {

    @Test
    public void aliPayAndOrderQuery() throws Exception {
        login();
        install("com.eg.android.AlipayGphone");
        // The backend does not know this account, so the order request fails with its message and
        // the pay dialog stays open.
        order.site_uid = "nobody";
        pay();
        assertTrue(waitFor("PayDialog"));
        click("bt_alipay");
        assertTrue(waitUntil(() -> "账号不存在".equals(toast())));
        assertTrue(open("PayDialog"));
        click("iv_close");
        assertTrue(heard("pay onCancel: G1"));
        assertFalse(open("PayDialog"));

        order.site_uid = MMKVUtils.getUserInfo().account;
        String first = placeUnpaid();
        click("tv_confirm");
        assertTrue(waitUntil(() -> "暂未查询到支付结果".equals(toast())));
        click("tv_cancel");
        assertTrue(heard("pay onFail: G1, " + first + ", PAY_ALIPAY, 订单未支付"));
        // Giving up the query must also forget the pending order.
        assertNull(MMKVUtils.getPayIndent());

        String second = placeUnpaid();
        StandIns.backend.markPaid(second);
        // Resumed twice on purpose; the pending order is queried and success must be reported only
        // once.
        AwSDK.getInstance().onResume(game);
        AwSDK.getInstance().onResume(game);
        assertTrue(waitUntil(() -> heard().contains("pay onSuccess: G1, " + second + ", PAY_ALIPAY")));
        assertTrue(waitUntil(() -> !open("QueryPayIndentDialog")));
        // No further callback within 2 s, so the second resume reported nothing more.
        assertFalse(StandIns.waitUntil(() -> heard().size() > 1, 2000));
        assertNull(MMKVUtils.getPayIndent());
    }

    /** Orders with Alipay, which answers unpaid; the query 3 s later shows the unpaid dialog. */
    private String placeUnpaid() throws Exception {
        // The count before paying is the index the new order will take.
        int before = StandIns.backend.getOrders().size();
        pay();
        assertTrue(waitFor("PayDialog"));
        click("bt_alipay");
        assertTrue(waitUntil(() -> StandIns.backend.getOrders().size() > before));
        BackendServer.Order placed = StandIns.backend.getOrders().get(before);
        assertEquals("265", placed.form.get("channel"));
        // The pay call reports failure with an empty reason when Alipay answers unpaid, before the
        // query dialog opens.
        assertTrue(heard("pay onFail: G1, " + placed.orderNo + ", PAY_ALIPAY, "));
        assertTrue(waitFor("QueryPayIndentDialog"));
        return placed.orderNo;
    }
}
