package com.bytedance.applog;

/**
 * Stand-in for the Toutiao (Ocean Engine) AppLog SDK's game events, which no registry serves:
 * each call is recorded with its values through AppLog (see {@link AppLog#EVENTS}).
 */
public class GameReportHelper {

    public static void onEventLogin(String method, boolean isSuccess) {
        AppLog.record("log_in", "method", method, "is_success", isSuccess);
    }

    public static void onEventRegister(String method, boolean isSuccess) {
        AppLog.record("register", "method", method, "is_success", isSuccess);
    }

    public static void onEventPurchase(String contentType, String contentName, String contentId, int contentNumber,
                                       String paymentChannel, String currency, boolean isSuccess, int currencyAmount) {
        AppLog.record("purchase", "content_type", contentType, "content_name", contentName, "content_id", contentId,
                "content_num", contentNumber, "payment_channel", paymentChannel, "currency", currency,
                "is_success", isSuccess, "currency_amount", currencyAmount);
    }
}
