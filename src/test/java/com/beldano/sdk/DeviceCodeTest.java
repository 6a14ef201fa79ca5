/*
 * Registers a DeviceCodeCallback that appends every reported code to a list, and sets the helper's
 * OAID before the game starts. The test then grants READ_PHONE_STATE with two IMEIs and resumes
 * the game. The callback has to be set before super.startGame, otherwise the OAID reported during
 * start would be missed.
 */
package com.beldano.sdk;

import android.Manifest;
import android.telephony.TelephonyManager;

import com.beldano.sdk.callback.DeviceCodeCallback;
import com.bun.miitmdid.core.MdidSdkHelper;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.util.ArrayList;
import java.util.List;

import static androidx.test.platform.app.InstrumentationRegistry.getInstrumentation;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The game's device-code callback hears the OAID at start, the IMEIs once the permission asked for is granted. */
public class DeviceCodeTest extends SdkFlow {

    private final List<String> codes = new ArrayList<>();

    @Before
    @Override
    public void startGame() throws Exception {
        MdidSdkHelper.deviceOaid = "oaid-1";
        AwSDK.getInstance().setDeviceCodeCallback(new DeviceCodeCallback() {
            @Override
            public void onResultIMEI(String imei, String imei2) {
                // Both IMEI slots arrive in one call and are stored as one "imei,imei2" entry.
                codes.add(imei + "," + imei2);
            }

            @Override
            public void onResultOAId(String oaid) {
                codes.add(oaid);
            }
        });
        super.startGame();
    }

    @Test
    public void oaidAtStartImeisOnceGranted() throws Exception {
        // The last permission the game requested at start must be READ_PHONE_STATE.
        assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(game).getLastRequestedPermission().requestedPermissions[0]);
        ShadowTelephonyManager phone = shadowOf(game.getSystemService(TelephonyManager.class));
        phone.setImei(0, "861234567890123");
        phone.setImei(1, "861234567890456");
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // The IMEIs are expected only after the grant and a resume; the list then holds the OAID
        // followed by both IMEIs.
        getInstrumentation().callActivityOnResume(game);
        assertTrue(waitUntil(() -> codes.size() == 2));
        assertEquals("[oaid-1, 861234567890123,861234567890456]", codes.toString());
    }
}
