package com.beldano.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.beldano.sdk.bean.AdReportData;
import com.beldano.sdk.bean.GameReportData;
import com.beldano.sdk.bean.PayData;
import com.beldano.sdk.callback.ExitListener;
import com.beldano.sdk.callback.GameConfigDataCallback;
import com.beldano.sdk.callback.GameUserDataCallback;
import com.beldano.sdk.callback.LoginListener;
import com.beldano.sdk.callback.PayListener;

import java.util.ArrayList;
import java.util.Map;

/**
 * This interface defines the APIs of the AwSDK.
 */
public interface IAwSDK {

    /**
     * 初始化
     *
     * @param activity
     */
    void init(Activity activity);

    /**
     * 在Application中初始化
     *
     * @param application
     */
    void initApplication(Application application);

    /**
     * 登录/注册
     */
    void startLogin();

    /**
     * 设置登录监听器
     *
     * @param listener
     */
    void setLoginListener(LoginListener listener);

    /**
     * 支付
     *
     * @param payData
     */
    void pay(PayData payData);

    /**
     * 隐藏悬浮球
     */
    void hintFloatBall();

    /**
     * 显示悬浮球
     */
    void showFloatBall();

    /**
     * 设置支付监听器
     *
     * @param listener
     */
    void setPayListener(PayListener listener);

    /**
     * 登出
     */
    void logout();

    /**
     * 分享
     *
     * @param filePaths
     * @param shareType
     */
    void shareDY(ArrayList<String> filePaths, int shareType);

    /**
     * 退出
     *
     * @param activity 上下文信息
     * @param listener 监听回调
     */
    void exit(Activity activity, ExitListener listener);

    /**
     * 事件上报
     *
     * @param adReportData
     */
    void adReport(AdReportData adReportData);

    /**
     * 游戏上报
     *
     * @param gameReportData
     */
    void gameReport(GameReportData gameReportData);

    /**
     * 自定义事件上报
     *
     * @param eventName key
     * @param properties  value
     */
    void gameCustomReport(String eventName, Map<String, Object> properties);

    /**
     * 保存用户游戏数据
     *
     * @param gameUserData 游戏用户数据
     */
    void saveUserGameData(String gameUserData);

    /**
     * 获取用户游戏数据
     *
     * @param callback 返回游戏用户数据的监听
     */
    void getUserGameData(GameUserDataCallback callback);

    /**
     * 保存用户配置数据
     *
     * @param key        保存数据的key
     * @param configData 用户配置数据 value
     */
    void saveGameConfigData(String key, String configData);

    /**
     * 获取自定义游戏配置
     *
     * @param key       保存数据的key
     * @param callback 返回游戏配置数据的监听
     */
    void getGameConfigData(String key, GameConfigDataCallback callback);

    /**
     * @param intent 无法通过系统提供的onNewIntent(Intent intent)方法获取时,使用此方法传递intent
     */
    void onNewIntent(Intent intent);

    /**
     * @param hasFocus 无法通过系统提供的onWindowFocusChanged(boolean hasFocus)方法获取时,使用此方法传递hasFocus
     */
    void onWindowFocusChanged(boolean hasFocus);

    /**
     * @return 是否是模拟器。true-是模拟器，false-不是模拟器。
     */
    boolean isEmulator(Activity activity);

    /**
     * Each lifecycle hook should be forwarded from the host Activity's callback of the same name,
     * passing that Activity.
     */
    void onStart(Activity activity);

    void onRestart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    /**
     * Listed after onDestroy, but the host calls it first in the Activity lifecycle, before
     * onStart.
     */
    void onCreate(Activity activity);

    /**
     * Pass the host's onActivityResult arguments through unchanged, so results from screens the
     * SDK started reach it.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * @param channelId
     */
    String getChannelId(String channelId);
}
