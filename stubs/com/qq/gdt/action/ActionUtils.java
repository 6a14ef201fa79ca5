package com.qq.gdt.action;

/** Stand-in for the GDT SDK's ActionUtils (not served here): each call is recorded by GDTAction. */
public class ActionUtils {

    public static void onLogin(String method, boolean isSuccess) {
        GDTAction.record("LOGIN", "method", method, "succ", isSuccess);
    }

    public static void onRegister(String method, boolean isSuccess) {
        GDTAction.record("REGISTER", "method", method, "succ", isSuccess);
    }

    public static void onAddPaymentChannel(String channel, boolean isSuccess) {
        GDTAction.record("ADD_PAYMENT_CHANNEL", "payment_channel", channel, "succ", isSuccess);
    }
}
