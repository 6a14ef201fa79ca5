/*
 * Implements the SDK calls a game makes, in two setup stages: initApplication runs once per
 * process and sets up channel reporting, MMKV, the advertising id, WebView data directories and
 * lifecycle callbacks, and init runs on the game Activity, loading manifest meta-data into
 * Constants, starting networking, crash handling, sharing, permissions and a network receiver,
 * then showing the splash. Most other methods hand work to helpers through static state on AwSDK
 * and Constants: listeners and callbacks stored there are later read by AwSDKNotifier. Login, exit
 * and the delayed resume check are posted to the main looper. Single-game data calls go over
 * SocketHelper only while SingleGamePresent.isSingleGame is true, and onDestroy clears the init
 * flag and tears down the socket, dialogs, float ball, callbacks and receiver.
 */
package com.beldano.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.beldano.sdk.base.BaseHttpListener;
import com.beldano.sdk.bean.AdReportData;
import com.beldano.sdk.bean.EventData;
import com.beldano.sdk.bean.GameReportData;
import com.beldano.sdk.bean.PayData;
import com.beldano.sdk.bean.SdkConfigBean;
import com.beldano.sdk.callback.ExitListener;
import com.beldano.sdk.callback.GameConfigDataCallback;
import com.beldano.sdk.callback.GameUserDataCallback;
import com.beldano.sdk.callback.LoginListener;
import com.beldano.sdk.callback.PayListener;
import com.beldano.sdk.floatball.FloatBallHelper;
import com.beldano.sdk.net.Api;
import com.beldano.sdk.net.ApiManage;
import com.beldano.sdk.net.HttpClient;
import com.beldano.sdk.receiver.AWActivityLifecycleCallbacks;
import com.beldano.sdk.receiver.NetworkReceiver;
import com.beldano.sdk.receiver.SoftKeyBoardListener;
import com.beldano.sdk.socket.SocketHelper;
import com.beldano.sdk.ui.DialogManage;
import com.beldano.sdk.ui.dialog.ExitGameDialog;
import com.beldano.sdk.ui.dialog.PayDialog;
import com.beldano.sdk.ui.dialog.QueryPayIndentDialog;
import com.beldano.sdk.ui.dialog.RegainSdkConfigDialog;
import com.beldano.sdk.ui.dialog.SplashDialog;
import com.beldano.sdk.ui.present.DeviceCodePresent;
import com.beldano.sdk.ui.present.LoginPresent;
import com.beldano.sdk.ui.present.SDKConfigPresent;
import com.beldano.sdk.ui.present.SingleGamePresent;
import com.beldano.sdk.ui.present.WebViewServicePresent;
import com.beldano.sdk.util.AdvertisingIdUtil;
import com.beldano.sdk.util.AppExecutors;
import com.beldano.sdk.util.CrashHandler;
import com.beldano.sdk.util.DeviceUtil;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.MainLooper;
import com.beldano.sdk.util.PermissionsUtil;
import com.beldano.sdk.util.SystemBarUtil;
import com.snail.antifake.jni.EmulatorDetectUtil;
import com.tencent.mmkv.MMKV;
import com.tencent.smtt.sdk.QbSdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import sdk.douyin.DYShare;
import sdk.weichat.pay.WeChatRecharge;

/**
 * @describe：SDK接口调用实现
 */
public class AwSDKImpl implements IAwSDK {
	/**
	 * 初始化application
	 */
	@Override
	public void initApplication(Application mApplication) {
		// A second call in the same process returns here, so the channel SDKs, MMKV and the
		// lifecycle callbacks are set up only once.
		if (isInitializedApplication) {
			return;
		}
		isInitializedApplication = true;
		AwSDK.mApplication = mApplication;
		// These run after AwSDK.mApplication is assigned, because each channel's init passes that
		// field to its SDK. Only the init of the manifest's channel type does anything.
		ChannelManage.initTouTiao();
		ChannelManage.initTencent();
		ChannelManage.initKuaiShou();
		// MMKV.initialize must run before any MMKV instance is opened, and here it runs ahead of
		// init and every later storage read.
		MMKV.initialize(mApplication);
		// The Google advertising id is fetched on the network executor rather than the caller's
		// thread, so Constants.ADID keeps its earlier value until that task finishes.
		AppExecutors.getInstance().networkIO().execute(() -> Constants.ADID = AdvertisingIdUtil.getGoogleAdId(AwSDK.mApplication));
		// From API 28 WebViews in several processes cannot share one data directory, so every
		// process whose name differs from the package name gets its own suffix; this has to happen
		// before that process creates any WebView.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {//Android P 多进程下WebView数据目录需区分
			String processName = Kits.Package.getProcessName(mApplication);
			if (!mApplication.getPackageName().equals(processName)) {
				WebView.setDataDirectorySuffix(processName);
			}
		}
		initX5WebView();
		// Registered on the Application so lifecycle events of every Activity reach
		// awActivityLifecycleCallbacks; onDestroy removes it again.
		mApplication.registerActivityLifecycleCallbacks(awActivityLifecycleCallbacks);
	}

	/**
	 * 全局初始化X5WebView
	 */
	private void initX5WebView() {
		// Turns on the speedy classloader and dex loader service options and passes them to
		// QbSdk.initTbsSettings during initApplication.
		HashMap<String, Object> map = new HashMap<>();
		map.put("use_speedy_classloader", true);
		map.put("use_dexloader_service", true);
		QbSdk.initTbsSettings(map);
	}

	/**
	 * 注册AW_SDK登录回调监听
	 */
	@Override
	public void setLoginListener(LoginListener mLoginListener) {
		// AwSDKNotifier reads this field on the main thread and only logs when it is null, so a
		// login result that arrives before the listener is set is lost.
		AwSDK.mLoginListener = mLoginListener;
	}

	/**
	 * 注册AW_SDK 支付回调监听
	 */
	@Override
	public void setPayListener(PayListener mPayListener) {
		// Kept statically on AwSDK; each call replaces the earlier listener.
		AwSDK.mPayListener = mPayListener;
	}

	/**
	 * 初始化SDK
	 */
	@Override
	public void init(Activity mActivity) {
		// The flag is static and reset only by onDestroy, so a recreated Activity is initialized
		// again and becomes AwSDK.mActivity.
		if (isInitialized) {//不允许重复初始化
			return;
		}
		isInitialized = true;
		// The Activity and its decor view are kept statically; later calls such as the keyboard
		// listener and onWindowFocusChanged act on AwSDK.mActivity.
		AwSDK.mActivity = mActivity;
		AwSDK.parentLayout = (ViewGroup) mActivity.getWindow().getDecorView();
		Constants.IS_LANDSCAPE = Kits.isLandscapeScreen(mActivity);
		Constants.APP_ID = Kits.Package.getAppMetaData("AW_APP_ID");
		Constants.APP_KEY = Kits.Package.getAppMetaData("AW_APP_KEY");
		// The switch-IP flag is on only when the meta-data value is exactly "1"; any other value
		// leaves it off.
		Constants.IS_SWITCH_IP = Kits.Package.getAppMetaData("AW_SWITCH_IP").equals("1");
		// A non-empty DOME_APP_ID set before init overrides both manifest values, and DOME_APP_KEY
		// replaces the key even when it is null.
		if (!TextUtils.isEmpty(DOME_APP_ID)) {
			Constants.APP_ID = DOME_APP_ID;
			Constants.APP_KEY = DOME_APP_KEY;
		}
		LogTool.e("APP_ID:" + Constants.APP_ID + "，CHANNEL_ID:" + ChannelManage.channelId + "，是否切换IP:" + Constants.IS_SWITCH_IP);
		// Api.init runs after the Constants assignments above, so anything it reads from them sees
		// this launch's manifest or override values.
		Api.init();
		CrashHandler.getInstance().init();
		DYShare.init(mActivity);
		ApiManage.registerProvider();
		DeviceUtil.init(mActivity);
		PermissionsUtil.initPermission(mActivity);
		WeChatRecharge.init(mActivity);
		// The receiver is registered on this Activity and kept in a field so onDestroy can
		// unregister it from the same Activity.
		initNetworkReceiver(mActivity);
		DeviceCodePresent.initOAId(mActivity);
		// Every soft keyboard state change hides the system bars again on the current
		// AwSDK.mActivity.
		SoftKeyBoardListener.setListener(mActivity, state -> SystemBarUtil.hideAllBottomUIMenu(AwSDK.mActivity));
		// The splash fetches the SDK config while it shows.
		new SplashDialog().show();
	}

	/**
	 * 注册网络状态监听
	 */
	private NetworkReceiver networkReceiver;
	/**
	 * Registered at runtime because apps targeting Android 7 and later no longer receive
	 * CONNECTIVITY_CHANGE through manifest-declared receivers.
	 */
	public void initNetworkReceiver(Activity activity){
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		networkReceiver = new NetworkReceiver();
		activity.registerReceiver(networkReceiver,intentFilter);
	}

	/**
	 * 登录界面跳转
	 */
	@Override
	public void startLogin() {
		// Posting to the main looper opens the login UI on the UI thread whichever thread the game
		// calls from.
		MainLooper.getInstance().post(LoginPresent::startLogin);
	}

	/**
	 * 支付界面跳转
	 */
	@Override
	public void pay(PayData payData) {
		// Without a cached SDK config the config is requested first and the pay dialog appears
		// only when onNext delivers it; with a cached config the dialog is shown at once.
		if(MMKVUtils.getSdkConfig() == null){
			SDKConfigPresent.getSdkConfig(true, new BaseHttpListener<SdkConfigBean>() {
				@Override
				public void onNext(SdkConfigBean bean) {
					showPayDialog(payData);
				}
			});
		}else {
			showPayDialog(payData);
		}
	}

	/**
	 * 显示支付Dialog
	 */
	private void showPayDialog(PayData payData){
		// An empty pay-type list shows RegainSdkConfigDialog instead of paying; otherwise, when
		// LoginPresent.isNoLogin returns true, the call ends with no dialog.
		if(Kits.Empty.check(Constants.PAY_TYPE_LIST)){
			new RegainSdkConfigDialog().show();
		} else {
			if(LoginPresent.isNoLogin()) return;
			new PayDialog().show(payData);
		}
	}

	/**
	 * 注销登录state
	 */
	@Override
	public void logout() {
		HttpClient.logout();
	}

	/**
	 * 退出游戏界面显示
	 */
	@Override
	public void exit(Activity activity, ExitListener listener) {
		// Posted so ExitGameDialog is built on the UI thread, shown on the Activity passed in
		// rather than AwSDK.mActivity.
		MainLooper.getInstance().post(() -> new ExitGameDialog().show(activity, listener));
	}

	/**
	 * Activity onCreate生命周期onCreate
	 */
	@Override
	public void onCreate(Activity activity) {

	}

	/**
	 * Activity onStart生命周期onStart
	 */
	@Override
	public void onStart(Activity activity) {

	}

	/**
	 * Activity onStop生命周期onStop
	 */
	@Override
	public void onStop(Activity activity) {

	}

	/**
	 * Activity onRestart生命周期onRestart
	 */
	@Override
	public void onRestart(Activity activity) {

	}

	/**
	 * Activity onResume生命周期onResume
	 */
	@Override
	public void onResume(Activity activity) {
		SystemBarUtil.hideAllBottomUIMenu(activity);
		ChannelManage.onResume(activity);
		// Every resume schedules this check: after 3500 ms, and only when Api.PAY_URL is
		// non-empty, stored pay orders are queried and the channel activation data kept in MMKV is
		// reported.
		MainLooper.getInstance().postDelayed(() -> {
			if (Kits.Empty.check(Api.PAY_URL)) {
				return;
			}
			QueryPayIndentDialog.queryLocalPayIndent();
			HttpClient.channelActiveReport(MMKVUtils.getChannelActiveData());
		}, 3500);
	}

	/**
	 * Activity onPause生命周期onPause
	 */
	@Override
	public void onPause(Activity activity) {
		ChannelManage.onPause(activity);
		// Dialogs are only hidden here; onWindowFocusChanged shows them again when focus returns.
		DialogManage.hideAllDialog();
	}

	/**
	 * Activity onDestroy生命周期onDestroy
	 */
	@Override
	public void onDestroy(Activity activity) {
		// Only the Activity-level flag is cleared; isInitializedApplication stays true, so
		// initApplication still returns early afterwards.
		isInitialized = false;
		SocketHelper.destroyConnection();
		DialogManage.dismissAllDialog();
		FloatBallHelper.get().finishFloatBall();
		// unregisterReceiver throws if the receiver is not registered, so the exception is logged
		// rather than ending teardown; the lifecycle callbacks go first, as that cannot throw.
		try {
			if(AwSDK.mApplication != null){
				AwSDK.mApplication.unregisterActivityLifecycleCallbacks(awActivityLifecycleCallbacks);
			}
			if(networkReceiver != null){
				activity.unregisterReceiver(networkReceiver);
			}
		} catch (Exception e) {
			LogTool.e(e);
		}
	}

	/**
	 * Activity onNewIntent生命周期onNewIntent
	 */
	@Override
	public void onNewIntent(Intent intent) {

	}

	/**
	 * Activity onActivityResult生命周期onActivityResult
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result is passed on unfiltered, with its request code.
		WebViewServicePresent.onActivityResult(requestCode, resultCode,data);
	}

	/**
	 * Activity onWindowFocusChanged生命周期onWindowFocusChanged
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Set to true on any focus change, gained or lost, and never cleared in this class.
		Constants.IS_WINDOW_FOCUS_CHANGED = true;
		if (hasFocus) {
			// On regaining focus the dialogs hidden in onPause are shown again and the bottom
			// system bar is hidden.
			DialogManage.showAllDialog();
			SystemBarUtil.hideBottomUIMenu(AwSDK.mActivity);
		}
	}

	/**
	 * 替换渠道号
	 * @param channelId 渠道号id
	 * @return 新的渠道号
	 */
	@Override
	public String getChannelId(String channelId) {
		// Returns ChannelManage.channelId only when the argument equals the fixed id string, and
		// "sdkaw" for any other value; a null argument throws NullPointerException.
		return channelId.equals("bdz83pnzenvqjr7l") ? ChannelManage.channelId : "sdkaw";
	}

	/**
	 * 检测是否模拟器
	 */
	@Override
	public boolean isEmulator(Activity activity) {
		return EmulatorDetectUtil.isEmulator(activity);
	}

	/**
	 * AW_SDK广告上报
	 */
	@Override
	public void adReport(AdReportData adReportData) {
		// Outside single-game mode the report is dropped without any notice to the caller.
		if(SingleGamePresent.isSingleGame){
			SocketHelper.adReport(adReportData);
		}
	}

	/**
	 * 游戏关卡数据上报接口
	 */
	@Override
	public void gameReport(GameReportData gameReportData) {
		// In single-game mode serverId and roleId are blanked on the caller's own object; the
		// report is sent in both modes.
		if(SingleGamePresent.isSingleGame){
			gameReportData.serverId = "";
			gameReportData.roleId = "";
		}
		SocketHelper.gameReport(gameReportData);
	}

	/**
	 * 保存游戏玩家数据上AW_SDK（主动上传）
	 */
	@Override
	public void saveUserGameData(String gameUserData) {
		// Saved only in single-game mode; otherwise the data is dropped silently.
		if(SingleGamePresent.isSingleGame){
			SocketHelper.saveUserGameData(gameUserData);
		}
	}

	/**
	 * 获取游戏玩家数据，结果通过回调返回
	 */
	@Override
	public void getUserGameData(GameUserDataCallback gameUserDataCallback) {
		if(SingleGamePresent.isSingleGame){
			// The callback is stored before the socket request so AwSDKNotifier.notifyGameUserInfo
			// finds it when the reply arrives; a later call replaces it, so only the latest caller
			// is answered.
			AwSDK.gameUserDataCallback = gameUserDataCallback;
			SocketHelper.getUserGameData();
		}
	}

	/**
	 * 保存游戏配置数据
	 */
	@Override
	public void saveGameConfigData(String item, String configInfo) {
		if(SingleGamePresent.isSingleGame){
			SocketHelper.saveGameConfigData(item, configInfo);
		}
	}

	/**
	 * 获取配置数据
	 *
	 * @param item                   配置项
	 * @param gameConfigDataCallback 回调配置
	 */
	@Override
	public void getGameConfigData(String item, GameConfigDataCallback gameConfigDataCallback) {
		if(SingleGamePresent.isSingleGame){
			// As with user data, only the most recent callback receives the reply, and outside
			// single-game mode none is stored or called.
			AwSDK.gameConfigDataCallback = gameConfigDataCallback;
			SocketHelper.getGameConfigData(item);
		}
	}

	/**
	 * 游戏自定义事件埋点上报
	 * @param eventCode 上报的标识码
	 * @param param     对应上报的内容（可以自定义属性添加上去），需要上报什么自己定义  例：Map<String, Object> parmmap = new HashMap<>();  parmmap.put("XXXX-XXXX", "xxxxx");
	 */
	@Override
	public void gameCustomReport(String eventCode, Map<String, Object> param) {
		// The event is only saved through MMKVUtils with the caller's map as its properties;
		// nothing is sent from this method.
		EventData.EventsBean eventsBean = new EventData.EventsBean();
		eventsBean.event = eventCode;
		eventsBean.properties = param;
		MMKVUtils.saveEventData(eventsBean);
	}

	/**
	 * 显示AW_SDK 悬浮球
	 */
	@Override
	public void showFloatBall() {
		// isGameClose records whether the game asked for the ball; showing sets it false and
		// hintFloatBall sets it true.
		FloatBallHelper.isGameClose = false;
		FloatBallHelper.get().showFloatBall();
	}

	/**
	 * 隐藏AW_SDK 悬浮球
	 */
	@Override
	public void hintFloatBall() {
		FloatBallHelper.isGameClose = true;
		FloatBallHelper.get().hideFloatBall();
	}

	/**
	 * 抖音分享
	 * @param filePaths 分享所需的视频（类型 0）或图片（类型 1）地址
	 * @param shareType 分享类型
	 */
	@Override
	public void shareDY(ArrayList<String> filePaths, int shareType) {
		// When DYShare.isInit is false the share request is skipped without notice.
		if(DYShare.isInit){
			DYShare.share(filePaths, shareType);
		}
	}

	/**
	 * 开始初始化application
	 */
	private static volatile boolean isInitializedApplication;

	/**
	 * 开始初始化SDK
	 */
	private static volatile boolean isInitialized;

	/**
	 * Activity生命周期监听
	 */
	private final AWActivityLifecycleCallbacks awActivityLifecycleCallbacks = new AWActivityLifecycleCallbacks();

	/**
	 * demo的appid和appkey
	 */
	public static String DOME_APP_ID ;
	/**
	 * Read by init only when DOME_APP_ID is non-empty, and both must be set before init runs.
	 */
	public static String DOME_APP_KEY;
}
