package com.bun.miitmdid.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

import java.util.UUID;

/**
 * Stand-in for the MSA device-id SDK (device OAID service), which no registry serves. There is no
 * vendor id service here, so this one computes the device's OAID itself: a random UUID made on
 * the first call and kept in the context's SharedPreferences, so the same device keeps the same
 * OAID. It calls the listener at once and returns a result code.
 */
public class MdidSdkHelper {
    /** The listener was called with an id. */
    public static final int RESULT_OK = 0;
    /** Called without a context or listener; no id. */
    public static final int INIT_HELPER_CALL_ERROR = 1008615;

    private static final String TAG = "MdidSdkStub";
    private static final String PREFS_NAME = "aw_mdid_stub";
    private static final String KEY_OAID = "oaid";

    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        if (context == null || listener == null) {
            if (listener != null) {
                listener.OnSupport(false, null);
            }
            return INIT_HELPER_CALL_ERROR;
        }
        SharedPreferences preferences = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String oaid = preferences.getString(KEY_OAID, null);
        if (oaid == null) {
            oaid = UUID.randomUUID().toString();
            preferences.edit().putString(KEY_OAID, oaid).apply();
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
        return RESULT_OK;
    }
}
