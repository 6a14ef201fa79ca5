package com.bun.miitmdid.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

import java.util.UUID;

/**
 * Stand-in for the MSA device-id SDK (OAID service, not served here): the OAID is a random UUID
 * made once and kept in SharedPreferences; the listener is called at once.
 */
public class MdidSdkHelper {
    private static final String TAG = "MdidSdkStub";

    /** When a test sets it, the id this device gives (all zeros where the user limits ad tracking). */
    public static volatile String deviceOaid;

    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        SharedPreferences preferences = context.getApplicationContext().getSharedPreferences("aw_mdid_stub", Context.MODE_PRIVATE);
        String oaid = deviceOaid != null ? deviceOaid : preferences.getString("oaid", null);
        if (oaid == null) {
            oaid = UUID.randomUUID().toString();
            preferences.edit().putString("oaid", oaid).apply();
        }
        if (isLogOn) {
            Log.d(TAG, "OAID: " + oaid);
        }
        final String deviceOaid = oaid;
        listener.OnSupport(true, new IdSupplier() {
            @Override
            public boolean isSupported() {
                return true;
            }

            @Override
            public String getOAID() {
                return deviceOaid;
            }
        });
        return 0;
    }
}
