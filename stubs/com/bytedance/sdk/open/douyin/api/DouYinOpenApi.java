package com.bytedance.sdk.open.douyin.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler;
import com.bytedance.sdk.open.aweme.share.Share;

/**
 * Stand-in for the Douyin open SDK's api (not served here): share() checks and keeps the request,
 * handleIntent() reads a share answer from the intent's extras (keys below).
 */
public class DouYinOpenApi {
    public static final String KEY_TYPE = "_bytedance_params_type";
    public static final String KEY_ERROR_CODE = "_bytedance_params_error_code";
    public static final String KEY_ERROR_MSG = "_bytedance_params_error_msg";

    private static final String TAG = "DouYinOpenApiStub";

    /** The last request share() accepted, for tests. */
    public static volatile Share.Request lastShareRequest;

    private final Activity activity;
    private final String clientKey;

    public DouYinOpenApi(Activity activity, String clientKey) {
        this.activity = activity;
        this.clientKey = clientKey;
    }

    public boolean share(Share.Request request) {
        if (request.mMediaContent.mMediaObject == null || !request.mMediaContent.mMediaObject.checkArgs()) {
            Log.w(TAG, "share rejected: no media or a file is missing");
            return false;
        }
        lastShareRequest = request;
        Log.d(TAG, "share accepted for client key " + clientKey + " from " + activity.getClass().getName());
        return true;
    }

    public boolean handleIntent(Intent intent, IApiEventHandler eventHandler) {
        Bundle extras = intent.getExtras();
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
