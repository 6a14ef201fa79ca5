package com.beldano.sdk;

import com.beldano.sdk.ui.dialog.AuthNameDialog;
import com.beldano.sdk.ui.present.AuthNamePresent;
import com.beldano.sdk.util.MMKVUtils;

import org.junit.Test;

import java.time.LocalDate;
import java.time.Period;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * showAuthNameDialog waits for the banner, checks the id number, certifies an adult on the
 * stand-in: cache, listener (age as age, sex as sex), toast, the timer stopped; then "已实名".
 */
public class AuthNameTest extends AuthFlow {

    @Test
    public void authDialogAfterBannerCertifiesAdult() throws Exception {
        login("player07", true);
        assertTrue(waitFor("BannerDialog"));
        AwSDK.getInstance().showAuthNameDialog();
        assertTrue(AuthNameDialog.isWaitShow);
        click("iv_close");
        assertTrue(waitFor(AUTH_DIALOG));
        type("et_name", "张三");
        type("et_idcard", "110105194912310021");
        click("tv_certification");
        assertEquals("身份证号校验位不正确", toast());
        type("et_idcard", "11010519491231002X");
        click("tv_certification");
        int age = Period.between(LocalDate.of(1949, 12, 31), LocalDate.now()).getYears();
        assertTrue(heard("isAuth: 1, age=" + age + ", sex=2"));
        assertEquals("实名认证成功", toast());
        assertEquals(age, MMKVUtils.getUserInfo().age);
        assertTrue(AuthNamePresent.scheduledFuture.isCancelled());

        AwSDK.getInstance().showAuthNameDialog();
        assertTrue(waitUntil(() -> "已实名".equals(toast())));
    }
}
