package com.qq.gdt.action;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the GDT user-action SDK's ActionUtils (Tencent ads), which no registry serves:
 * each call becomes an action with its values, recorded through GDTAction (see
 * {@link GDTAction#ACTIONS}).
 */
public class ActionUtils {

    public static void onLogin(String method, boolean isSuccess) {
        GDTAction.logAction("LOGIN", params("method", method, isSuccess));
    }

    public static void onRegister(String method, boolean isSuccess) {
        GDTAction.logAction("REGISTER", params("method", method, isSuccess));
    }

    public static void onAddPaymentChannel(String channel, boolean isSuccess) {
        GDTAction.logAction("ADD_PAYMENT_CHANNEL", params("channel", channel, isSuccess));
    }

    private static Map<String, Object> params(String key, String value, boolean isSuccess) {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put(key, value);
        params.put("succ", isSuccess);
        return params;
    }
}
