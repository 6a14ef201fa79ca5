package com.bytedance.sdk.open.douyin.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler;
import com.bytedance.sdk.open.aweme.share.Share;

/**
 * Stand-in for the Douyin open SDK's api, which no registry serves. No Douyin app exists here:
 * share() checks the request (media present, every file path exists) and keeps an accepted one as
 * {@link #lastShareRequest}, where a test can read it. handleIntent() reads a share answer from
 * the intent's extras (the keys below, as Douyin's answer carries them) and hands it to the
 * handler.
 */
public class DouYinOpenApi {
    public static final String KEY_TYPE = "_bytedance_params_type";
    public static final String KEY_ERROR_CODE = "_bytedance_params_error_code";
    public static final String KEY_ERROR_MSG = "_bytedance_params_error_msg";

    private static final String TAG = "DouYinOpenApiStub";

    /** The last request share() accepted. */
    public static volatile Share.Request lastShareRequest;

    private final Activity activity;
    private final String clientKey;

    public DouYinOpenApi(Activity activity, String clientKey) {
        this.activity = activity;
        this.clientKey = clientKey;
    }

    public boolean share(Share.Request request) {
        if (request == null || request.mMediaContent == null || request.mMediaContent.mMediaObject == null
                || !request.mMediaContent.mMediaObject.checkArgs()) {
            Log.w(TAG, "share rejected: no media or a file is missing");
            return false;
        }
        lastShareRequest = request;
        Log.d(TAG, "share accepted for client key " + clientKey + " from " + activity.getClass().getName());
        return true;
    }

    public boolean handleIntent(Intent intent, IApiEventHandler eventHandler) {
        if (eventHandler == null) {
            return false;
        }
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras == null || extras.getInt(KEY_TYPE, -1) != Share.Response.TYPE) {
            eventHandler.onErrorIntent(intent);
            return false;
        }
        Share.Response response = new Share.Response();
        response.errorCode = extras.getInt(KEY_ERROR_CODE, -1);
        response.errorMsg = extras.getString(KEY_ERROR_MSG);
        eventHandler.onResp(response);
        return true;
    }
}
