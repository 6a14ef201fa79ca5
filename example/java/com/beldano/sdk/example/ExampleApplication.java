package com.beldano.sdk.example;

import android.app.Application;

import com.beldano.sdk.AwSDK;

/**
 * The example game's Application: its only SDK duty is initApplication.
 */
public class ExampleApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AwSDK.getInstance().initApplication(this);
    }
}
