package com.beldano.sdk.util;

import android.content.Context;
import android.os.Looper;
import android.widget.Toast;

import com.beldano.sdk.AwSDK;

/** Short toasts from any thread: off the main thread the toast is posted to it. */
public class ToastUtil {

    public static void toast(String msg) {
        Context context = AwSDK.mApplication != null ? AwSDK.mApplication : AwSDK.mActivity;
        if (context == null) {
            return;
        }
        Runnable show = () -> Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            MainLooper.getInstance().post(show);
        }
    }
}
