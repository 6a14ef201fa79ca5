package com.bytedance.applog;

/** Stand-in for the Toutiao AppLog SDK's game events (not served here): each call is recorded by AppLog. */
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
