/*
 * Shows a loading dialog that consumes the back key and starts the SDK config fetch at once. The
 * class also holds the global volatile flags that record whether the game asked for login or fast
 * login and whether the SDK is ready. The dialog lives in a static field, so the static
 * closeSplash can dismiss it from anywhere, and clearing the field makes repeated calls do
 * nothing.
 */
package com.beldano.sdk.ui.dialog;

import android.view.KeyEvent;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.ui.present.SDKConfigPresent;

/**
 * 初始化时获取 SDK 配置的加载弹窗，以及游戏已请求登录/快速登录、SDK 已就绪的标记。
 */
public class SplashDialog {

    public static volatile boolean GAME_IS_READY_LOGIN;
    public static volatile boolean GAME_IS_READY_FAST_LOGIN;
    public static volatile boolean SDK_IS_READY;
    private static BaseDialog splashDialog;

    public void show() {
        closeSplash();
        splashDialog = new BaseDialog.Builder(AwSDK.mActivity, "aw_dialog_splash", getClass().getName())
                .widthDp(200)
                .build();
        splashDialog.show();
        // 加载期间返回键不关闭弹窗
        splashDialog.setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);
        SDKConfigPresent.getSdkConfig(false, null);
    }

    public static void closeSplash() {
        if (splashDialog != null) {
            splashDialog.dismiss();
            splashDialog = null;
        }
    }
}
