/*
 * Fills the shared device identifiers in Constants. IMEI and IMEI2 come from DeviceUtil, and OAID
 * from the MdidSdkHelper callback. As a last resort, OAID is built from ADID or from a random UUID
 * kept in MMKV. Each success notifies AwSDKNotifier. Only the random path sets
 * DEVICE_CODE_IS_RANDOM_CREATE to true; the others set it false. createRandomOAId does nothing
 * once IMEI or OAID is set, and a later initOAId callback overwrites a random OAID with a real
 * one.
 */
package com.beldano.sdk.ui.present;

import android.app.Activity;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.beldano.sdk.AwSDKNotifier;
import com.beldano.sdk.Constants;
import com.beldano.sdk.util.DeviceUtil;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MMKVUtils;

import java.util.UUID;

public class DeviceCodePresent {
    public static void initIMEI() {
        // Returns early only when both IMEI slots are already filled. If only one is filled, both
        // are read again.
        if (!Kits.Empty.check(Constants.IMEI) && !Kits.Empty.check(Constants.IMEI2)) {
            return;
        }
        String IMEI = DeviceUtil.getIMEI();
        if (!Kits.Empty.check(IMEI)) {
            Constants.IMEI = IMEI;
            Constants.DEVICE_CODE_IS_RANDOM_CREATE = false;
            Log.d(LogTool.TAG_PUBLIC, "获取到IMEI：" + IMEI);
        }
        String IMEI2 = DeviceUtil.getIMEI_2();
        if (!Kits.Empty.check(IMEI2)) {
            Constants.IMEI2 = IMEI2;
            Constants.DEVICE_CODE_IS_RANDOM_CREATE = false;
            Log.d(LogTool.TAG_PUBLIC, "获取到IMEI2：" + IMEI2);
        }
        // Notifies whenever either slot is set, including a slot filled by an earlier call.
        if (!Kits.Empty.check(Constants.IMEI) || !Kits.Empty.check(Constants.IMEI2)) {
            AwSDKNotifier.notifyIMEI();
        }
    }

    public static void initOAId(Activity activity) {
        MdidSdkHelper.InitSdk(activity, true, (isSupport, idSupplier) -> {
            if (idSupplier == null) {
                LogTool.e("idSupplier is null");
                return;
            }
            if (idSupplier.isSupported()) {
                String OAID = idSupplier.getOAID();
                // An OAID starting with eight zeros is ignored like an empty one, so OAID stays
                // unset.
                if (!Kits.Empty.check(OAID) && !OAID.startsWith("00000000")) {
                    Constants.OAID = OAID;
                    Constants.DEVICE_CODE_IS_RANDOM_CREATE = false;
                    Log.d(LogTool.TAG_PUBLIC, "获取OAId:" + OAID);
                    AwSDKNotifier.notifyOAId();
                }
            }
        });
    }

    public static void createRandomOAId() {
        if (!Kits.Empty.check(Constants.IMEI) || !Kits.Empty.check(Constants.OAID)) {
            return;
        }
        // ADID is preferred over a random value and clears the random flag.
        if (!Kits.Empty.check(Constants.ADID)) {
            Constants.OAID = "adid-" + Constants.ADID;
            Constants.DEVICE_CODE_IS_RANDOM_CREATE = false;
            AwSDKNotifier.notifyOAId();
            return;
        }
        // The random value is read back from MMKV first, so the same one survives restarts. A new
        // UUID has its first 8 characters replaced by a fixed 8-character prefix, which keeps the
        // length at 36.
        String tempRandomOaId = MMKVUtils.getRandomOaId();
        if (Kits.Empty.check(tempRandomOaId)) {
            tempRandomOaId = UUID.randomUUID().toString();
            if (tempRandomOaId.length() > 8) {
                tempRandomOaId = "awsdksdk" + tempRandomOaId.substring(8);
            }
        }
        MMKVUtils.setRandomOaId(tempRandomOaId);

        Constants.OAID = tempRandomOaId;
        Constants.DEVICE_CODE_IS_RANDOM_CREATE = true;

        AwSDKNotifier.notifyOAId();
        LogTool.e("设备码为空：随机生成：" + tempRandomOaId);
    }
}
