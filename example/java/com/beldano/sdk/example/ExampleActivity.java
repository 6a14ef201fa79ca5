/*
 * Shows the order a host Activity follows with the SDK. onCreate takes the AwSDK singleton, calls
 * init, registers a login listener and a pay listener, forwards onCreate and then calls
 * startLogin. Every later lifecycle, focus, new-intent and activity-result callback runs the
 * superclass method first and then passes the same event to the singleton.
 */
package com.beldano.sdk.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.callback.LoginListener;
import com.beldano.sdk.callback.PayListener;

/**
 * The example game's screen, doing the host's part only: init, the listeners, startLogin and the
 * lifecycle forwarding. Whatever the listeners receive is logged under the tag "example".
 */
public class ExampleActivity extends Activity {

    /**
     * ExampleRun filters the captured log by this tag to tell when the login listener has fired.
     */
    public static final String TAG = "example";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AwSDK sdk = AwSDK.getInstance();
        sdk.init(this);
        sdk.setLoginListener(new LoginListener() {
            @Override
            public void onLoginSuccess(LoginResultBean.DataBean user) {
                // The message must start with "onLoginSuccess", because ExampleRun matches on that
                // prefix.
                Log.i(TAG, "onLoginSuccess: account=" + user.account + ", token=" + user.token);
            }

            @Override
            public void onLogout(int type) {
                Log.i(TAG, "onLogout: type=" + type);
            }
        });
        sdk.setPayListener(new PayListener() {
            @Override
            public void onSuccess(String orderNum, String payOrderNum, String payType) {
                Log.i(TAG, "pay onSuccess: " + orderNum + ", " + payOrderNum + ", " + payType);
            }

            @Override
            public void onFail(String orderNum, String payOrderNum, String payType, String msg) {
                Log.i(TAG, "pay onFail: " + orderNum + ", " + payOrderNum + ", " + payType + ", " + msg);
            }

            @Override
            public void onCancel(String orderNum) {
                Log.i(TAG, "pay onCancel: " + orderNum);
            }
        });
        sdk.onCreate(this);
        // Login starts only after both listeners are registered, so a login that completes has a
        // receiver for its result.
        sdk.startLogin();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each forwarding method here passes this Activity, or the event's own arguments, to the
        // singleton after the superclass call.
        AwSDK.getInstance().onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        AwSDK.getInstance().onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AwSDK.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AwSDK.getInstance().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        AwSDK.getInstance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AwSDK.getInstance().onDestroy(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        AwSDK.getInstance().onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        AwSDK.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AwSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
