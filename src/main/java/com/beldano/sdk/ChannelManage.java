/*
 * Sends install, login, register, pay and foreground or background events to whichever attribution
 * library the manifest's channel type names: AppLog for "toutiao", GDTAction for "tencent" or
 * TurboAgent for "kuaishou". The static initializer reads the channel type, channel app id and
 * action-set id from meta-data, and the init methods, called from AwSDKImpl.initApplication after
 * AwSDK.mApplication is set, turn on isInit for the matching type. Every reporting method returns
 * early unless isInit is true and channelType is non-empty. Login and register send the activation
 * event first if it has not gone out in this process.
 */
package com.beldano.sdk;

import android.app.Activity;
import android.util.Log;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.InitConfig;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.bean.PayData;
import com.beldano.sdk.ui.DialogManage;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.ToastUtil;
import com.kwai.monitor.log.TurboAgent;
import com.kwai.monitor.log.TurboConfig;
import com.qq.gdt.action.ActionUtils;
import com.qq.gdt.action.GDTAction;

/**
 * 各渠道行为数据上报api
 */
public class ChannelManage {
	/**
	 * 渠道类型：toutiao、kuaishou、tencent
	 */
	public static String channelType;

	/**
	 * 渠道标识 id
	 */
	public static String channelId = Kits.Package.getAppMetaData("AW_CHANNEL_ID");

	/**
	 * 渠道app_id(业务方id)
	 */
	public static String appId;

	/**
	 * 渠道行为上报的数据源id(腾讯渠道)
	 */
	private static final String appName;

	/**
	 * 渠道是否初始化成功
	 */
	public static volatile boolean isInit;

	/**
	 * 激活渠道是否成功上报
	 */
	public static volatile boolean isActivateReport;

	static {
		// A meta-data value of "0" means no channel and becomes "", which every empty check below
		// treats as unset; appId gets the same treatment, but appName is kept as read.
		channelType = Kits.Package.getAppMetaData("AW_SDK_CHANNEL_TYPE");
		if (channelType.equals("0")) {
			channelType = "";
		}
		appId = Kits.Package.getAppMetaData("AW_CHANNEL_APP_ID");
		if (appId.equals("0")) {
			appId = "";
		}
		appName = Kits.Package.getAppMetaData("AW_USER_ACTION_SET_ID");
	}

	/**
	 * TOUT_IAO INIT
	 */
	public static void initTouTiao() {
		if (Kits.Empty.check(channelType)) {
			return;
		}
		if (!channelType.equals("toutiao")) {
			return;
		}
		if (Kits.Empty.check(appId)) {
			return;
		}
		Log.d(LogTool.TAG_PUBLIC,"头条渠道 --> appId:" + appId + "，渠道标识id:" + channelId);
		InitConfig config = new InitConfig(appId, channelId);
		config.setUriConfig(0);
		config.setEnablePlay(true);
		config.setAbEnable(true);
		config.setAutoStart(true);
		AppLog.init(AwSDK.mApplication, config);
		isInit = true;
	}

	/**
	 * TENCENT INIT
	 */
	public static void initTencent() {
		if (Kits.Empty.check(channelType)) {
			return;
		}
		// Unlike the other two channels, the "tencent" init does not require a non-empty appId.
		if (!channelType.equals("tencent")) {
			return;
		}
		Log.d(LogTool.TAG_PUBLIC,"腾讯广点通 --> "+"渠道appId:" + appId + "，渠道标识id:" + channelId + "，行为数据源id:" + appName);
		GDTAction.init(AwSDK.mApplication, appName, appId, channelId);
		isInit = true;
	}

	/**
	 * KUAI_SHOU INIT
	 */
	public static void initKuaiShou() {
		if (Kits.Empty.check(channelType)) {
			return;
		}
		if (!channelType.equals("kuaishou")) {
			return;
		}
		if (Kits.Empty.check(appId)) {
			return;
		}
		Log.d(LogTool.TAG_PUBLIC,"快手渠道 --> appId:" + appId + "，appname:"+appName+",渠道标识id:" + channelId);
		TurboConfig.TurboConfigBuilder builder = TurboConfig.TurboConfigBuilder.create(AwSDK.mApplication);
		TurboConfig mTurboConfig = builder.setAppId(appId).setAppName(appName).setAppChannel(channelId).setEnableDebug(true).build();
		TurboAgent.init(mTurboConfig);
		isInit = true;
	}

	/**
	 * 启动激活(渠道激活上报)
	 */
	public static void activateReport() {
		if (!isInit) {
			return;
		}
		if (Kits.Empty.check(channelType)) {
			return;
		}
		// The flag is set before dispatch and never cleared, so activation goes out at most once
		// per process; for "toutiao" no event is sent here but the flag is still set.
		if (isActivateReport) {//每次启动只激活一次
			return;
		}
		isActivateReport = true;
		Log.d(LogTool.TAG_PUBLIC,"启动激活渠道类型：" + channelType + "，渠道appId:" + appId + "，渠道标识id:" + channelId);
		switch (channelType) {
			case "tencent":
				GDTAction.logAction("START_APP");
				break;
			case "kuaishou":
				TurboAgent.onAppActive();
				break;
			default:
				break;
		}
	}

	/**
	 * 登录渠道行为数据上报api
	 */
	public static void loginChannelReport(String loginType) {
		if (!isInit) {
			return;
		}
		if (Kits.Empty.check(channelType)) {
			return;
		}
		//若未启动激活渠道上报默认先上报激活渠道数据
		if(!isActivateReport){
			// For example, the first login in a "tencent" launch logs START_APP before the login
			// action.
			activateReport();
		}
		Log.d(LogTool.TAG_PUBLIC,"登录成功上报渠道 awSdkChannelType:" + channelType + "，loginType：" + loginType);
		switch (channelType) {
			case "toutiao":
				// "toutiao" init already required a non-empty appId, so isInit being true normally
				// implies this check passes.
				if (Kits.Empty.check(appId)) {
					return;
				}
				GameReportHelper.onEventLogin(loginType, true);
				break;
			case "tencent":
				ActionUtils.onLogin(loginType, true);
				// For "tencent" the stored account, when present and non-empty, is also set as the
				// GDTAction unique user id.
				LoginResultBean.DataBean userInfo = MMKVUtils.getUserInfo();
				if (userInfo != null && !Kits.Empty.check(userInfo.account)) {
					GDTAction.setUserUniqueId(userInfo.account);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * 注册渠道行为数据上报api
	 */
	public static void registerChannelReport(String registerType) {
		if (!isInit) {
			return;
		}
		if (Kits.Empty.check(channelType)) {
			return;
		}
		//若未启动激活渠道上报默认先上报激活渠道数据
		if(!isActivateReport){
			activateReport();
		}
		Log.d(LogTool.TAG_PUBLIC,"注册成功上报渠道 awSdkChannelType:" + channelType + "，registerType：" + registerType);
		switch (channelType) {
			case "toutiao":
				if (Kits.Empty.check(appId)) {
					return;
				}
				GameReportHelper.onEventRegister(registerType, true);
				break;
			case "tencent":
				ActionUtils.onRegister(registerType, true);
				LoginResultBean.DataBean userInfo = MMKVUtils.getUserInfo();
				if (userInfo != null && !Kits.Empty.check(userInfo.account)) {
					GDTAction.setUserUniqueId(userInfo.account);
				}
				break;
			// Register has a "kuaishou" case while login does not, so kuaishou logins are not
			// reported.
			case "kuaishou":
				TurboAgent.onRegister();
				break;
			default:
				break;
		}
	}

	/**
	 * 支付渠道行为数据上报api
	 */
	public static void payChannelReport(PayData payData) {
		// The pay dialog closes before any check, so it closes even when no channel is configured.
		DialogManage.closePayDialog();
		if (!isInit) {
			return;
		}
		if (Kits.Empty.check(channelType)) {
			return;
		}

		// A report goes out only while a pay order is stored, and that order is cleared before
		// dispatch, so a repeated call for the same payment sends nothing.
		if(MMKVUtils.getPayIndent() == null){
			return;
		}

		String payType = payData.getPayType();
		Log.d(LogTool.TAG_PUBLIC,"支付成功上报渠道 awSdkChannelType:" + channelType + "，payType：" + payType);

		MMKVUtils.savePayIndent(null);
		switch (channelType) {
			case "toutiao":
				if (Kits.Empty.check(appId)) {
					return;
				}
				int num = 0;
				// Only the integer part is reported: "12.50" splits into "12" and "50", giving 12,
				// while an empty or non-numeric amount stays 0.
				if (!Kits.Empty.check(payData.amount) && Kits.Empty.isDigitsOnly(payData.amount.split("\\.")[0])) {
					num = Integer.parseInt(payData.amount.split("\\.")[0]);
				}
				// The currency is always reported as "¥" whatever the payment type.
				GameReportHelper.onEventPurchase(payData.goodsType, payData.goodsName, payData.goodsId, payData.goodsNum, payType, "¥", true, num);
				break;
			case "tencent":
				ActionUtils.onAddPaymentChannel(payType, true);
				break;
			case "kuaishou":
				// TurboAgent gets the full amount, so "12.50" becomes 12.5; an unparseable amount
				// shows the exception message as a toast and reports 0.
				double money = 0;
				if (!Kits.Empty.check(payData.amount)) {
					try {
						money = Double.parseDouble(payData.amount);
					} catch (Exception e) {
						ToastUtil.toast(e.getMessage());
					}
				}
				TurboAgent.onPay(money);
				break;
			default:
				break;
		}
	}


	/**
	 * AW_SDK 切换到前台时的渠道上报
	 */
	public static void onResume(Activity activity) {
		if (!isInit) {
			return;
		}
		if (Kits.Empty.check(channelType)) {
			return;
		}
		switch (channelType) {
			case "toutiao":
				if (Kits.Empty.check(appId)) {
					return;
				}
				AppLog.onResume(activity);
				break;
			case "tencent":
				// "tencent" logs START_APP on every resume, the same action used for activation.
				GDTAction.logAction("START_APP");
				break;
			case "kuaishou":
				TurboAgent.onPageResume();
				break;
			default:
				break;
		}
	}

	/**
	 * AW_SDK 切换到后台时的渠道上报
	 */
	public static void onPause(Activity activity) {
		if (!isInit) {
			return;
		}
		if (Kits.Empty.check(channelType)) {
			return;
		}
		// There is no "tencent" case, so pauses are reported only for "toutiao" and "kuaishou".
		switch (channelType) {
			case "toutiao":
				if (Kits.Empty.check(appId)) {
					return;
				}
				AppLog.onPause(activity);
				break;
			case "kuaishou":
				TurboAgent.onPagePause();
				break;
			default:
				break;
		}
	}

}
