/*
 * Hands SDK results back to the game through callbacks stored statically on AwSDK. Each method
 * posts its work to the main looper, so callbacks run on the UI thread, and the null check runs
 * inside the posted task, which means a callback set between posting and running still receives
 * the result.
 */
package com.beldano.sdk;

import android.util.Log;

import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MainLooper;

/**
 * @Description 回调通知接口
 */
public class AwSDKNotifier {

	/**
	 * 通知客户游戏玩家用户信息
	 *  如果取值为空表示取消登录或者注销
	 */
	public static void notifyUserInfo(LoginResultBean.DataBean userInfoData, int logoutType) {
		// A non-null userInfoData is reported as a login success; null is reported as a logout
		// carrying logoutType.
		MainLooper.getInstance().post(() -> {
			if (AwSDK.mLoginListener != null) {
				if (userInfoData != null) {
					AwSDK.mLoginListener.onLoginSuccess(userInfoData);
				} else {
					AwSDK.mLoginListener.onLogout(logoutType);
				}
			} else {
				// Only this method logs a missing listener; the other notifiers skip a null
				// callback silently.
				LogTool.e("LoginCallback is null !!!");
			}
		});
	}

	/**
	 * 通知客户游戏IMEI
	 */
	public static void notifyIMEI() {
		MainLooper.getInstance().post(() -> {
			if (AwSDK.deviceCodeCallback != null) {
				// The IMEI values are read when the task runs, not when notifyIMEI is called.
				String imei = Constants.IMEI;
				String imei2 = Constants.IMEI2;
				AwSDK.deviceCodeCallback.onResultIMEI(imei,imei2);
				Log.d(LogTool.TAG_PUBLIC, "notifyIMEI：" + imei + "，imei2：" + imei2);
			}
		});

	}

	/**
	 * 通知客户游戏OAId
	 */
	public static void notifyOAId() {
		MainLooper.getInstance().post(() -> {
			if (AwSDK.deviceCodeCallback != null) {
				String oaid = Constants.OAID;
				AwSDK.deviceCodeCallback.onResultOAId(oaid);
				Log.d(LogTool.TAG_PUBLIC,"notifyOAId："+oaid);
			}
		});
	}

	/**
	 * 通知游戏回调 AW_SDK游戏玩家数据
	 */
	public static void notifyGameUserInfo(String gameUserInfo){
		MainLooper.getInstance().post(() -> {
			if(AwSDK.gameUserDataCallback != null){
				AwSDK.gameUserDataCallback.onSuccessResult(gameUserInfo);
				Log.d(LogTool.TAG_PUBLIC,"notifyGameUseInfo："+gameUserInfo);
			}
		});
	}

	/**
	 * 通知游戏 回调AWSDK游戏配置数据
	 */
	public static void notifyGameConfigInfo(String configInfo) {
		MainLooper.getInstance().post(() -> {
			if (AwSDK.gameConfigDataCallback != null) {
				AwSDK.gameConfigDataCallback.onSuccessResult(configInfo);
				Log.d(LogTool.TAG_PUBLIC,"notifyGameConfigInfo："+configInfo);
			}
		});
	}

	/**
	 * 防沉迷认证结果回调
	 */
	public static void notifyAuth(int isAdult, int age, int sex) {
		MainLooper.getInstance().post(() -> {
			if (AwSDK.userAuthListener != null) {
				AwSDK.userAuthListener.isAuth(isAdult, age, sex);
			}
		});
	}

}
