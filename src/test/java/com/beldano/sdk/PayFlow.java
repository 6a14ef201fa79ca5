package com.beldano.sdk;

import android.app.Dialog;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.bean.PayData;
import com.beldano.sdk.util.ClickUtils;
import com.beldano.sdk.util.MMKVUtils;

import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Pay flows: a visitor logged in (the banner closed), the game's order, the pay apps put on the device.
 */
public abstract class PayFlow extends SdkFlow {

    protected final PayData order = new PayData();

    protected void login() throws Exception {
        clickLoginType("快速游戏");
        assertTrue(heard("onLoginSuccess"));
        assertTrue(waitFor("BannerDialog"));
        click("iv_close");
        assertTrue(waitUntil(() -> !open("BannerDialog")));
        order.site_uid = MMKVUtils.getUserInfo().account;
        order.orderNum = "G1";
        order.amount = "6";
    }

    /** The game's pay call, never dropped as a double tap. */
    protected void pay() {
        ClickUtils.lastClickTime = 0;
        AwSDK.getInstance().pay(order);
    }

    /** Whether a dialog of that name (or an inner class of it) is open, on top or not. */
    protected static boolean open(String dialogName) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog instanceof BaseDialog && ((BaseDialog) dialog).className.contains("." + dialogName)) {
                return true;
            }
        }
        return false;
    }

    /** Puts a (signed) app of that package on the device. */
    protected static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.signatures = new Signature[]{new Signature("3082")};
        shadowOf(AwSDK.mApplication.getPackageManager()).installPackage(info);
    }
}
