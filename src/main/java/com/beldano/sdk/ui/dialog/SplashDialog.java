package com.beldano.sdk.ui.dialog;

import android.app.Activity;
import android.view.KeyEvent;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.ui.present.SDKConfigPresent;

/**
 * 初始化时的加载弹窗：显示后开始获取 SDK 配置，配置请求结束时由 SDKConfigPresent 调用 closeSplash() 关闭。
 * 静态标记：游戏是否已请求登录（startLogin/fastLogin）、是否为快速登录，以及 SDK 配置是否已就绪。
 */
public class SplashDialog {

    /**
     * 游戏已调用 startLogin 或 fastLogin，配置到达后据此开始登录。
     */
    public static volatile boolean GAME_IS_READY_LOGIN;
    /**
     * 游戏调用的是 fastLogin（允许时直接游客登录）。
     */
    public static volatile boolean GAME_IS_READY_FAST_LOGIN;
    /**
     * SDK 配置已获取并处理完毕。
     */
    public static volatile boolean SDK_IS_READY;
    /**
     * 正在显示的加载弹窗，同一时间只有一个。
     */
    private static BaseDialog splashDialog;
    private final Activity activity = AwSDK.mActivity;

    public void show() {
        closeSplash();
        splashDialog = new BaseDialog.Builder(activity, "aw_dialog_splash", getClass().getName())
                .widthDp(200)
                .build();
        splashDialog.show();
        // 加载期间返回键不关闭弹窗
        splashDialog.setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);
        SDKConfigPresent.getSdkConfig(false, null);
    }

    /**
     * 关闭正在显示的加载弹窗；没有时什么也不做。
     */
    public static void closeSplash() {
        if (splashDialog != null) {
            splashDialog.dismiss();
            splashDialog = null;
        }
    }
}
