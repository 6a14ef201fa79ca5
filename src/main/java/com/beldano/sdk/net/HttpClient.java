/*
 * Builds and sends the SDK's HTTP requests as static helpers. Each method fills a parameter map,
 * and many sign it with an MD5 over the key-sorted parameters plus the app key. The request
 * observable is passed through XApi's transformer and scheduler, then a BaseHttpListener is
 * subscribed. Results are written into shared static state in other classes (roll-message list,
 * rank list, WeChat app id, stored pay orders) or open dialogs. loginSuccessRequest starts the
 * roll-message and float-ball effect polling only while its flag is false, and reportEvent
 * schedules a background loop that posts locally stored event data with a signed Authorization
 * header. Order matters in the pay flow, because getPayResult stores the server order number that
 * queryPayIndent later reads.
 */
package com.beldano.sdk.net;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.ChannelManage;
import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseHttpListener;
import com.beldano.sdk.base.BaseHttpResult;
import com.beldano.sdk.bean.AuthNameBean;
import com.beldano.sdk.bean.BindWXBean;
import com.beldano.sdk.bean.ChannelActiveData;
import com.beldano.sdk.bean.CheckVersionBean;
import com.beldano.sdk.bean.EventData;
import com.beldano.sdk.bean.IndentStatusBean;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.bean.PayData;
import com.beldano.sdk.bean.PayResultBean;
import com.beldano.sdk.bean.QueryUserInfoBean;
import com.beldano.sdk.bean.RankingBean;
import com.beldano.sdk.bean.RollMsgBean;
import com.beldano.sdk.bean.SdkConfigBean;
import com.beldano.sdk.bean.ShowEffectsBean;
import com.beldano.sdk.bean.UserOnLineBean;
import com.beldano.sdk.bean.WXConfigBean;
import com.beldano.sdk.callback.IndentCheckListener;
import com.beldano.sdk.callback.UserOnlineStatusListener;
import com.beldano.sdk.floatball.FloatBallHelper;
import com.beldano.sdk.floatball.RollMsgHelper;
import com.beldano.sdk.floatball.floatballview.RollMsgView;
import com.beldano.sdk.net.frame.NetError;
import com.beldano.sdk.net.frame.XApi;
import com.beldano.sdk.ui.dialog.AuthNameDialog;
import com.beldano.sdk.ui.dialog.QueryPayIndentDialog;
import com.beldano.sdk.ui.dialog.RankingDialog;
import com.beldano.sdk.ui.dialog.RegainVersionCheckDialog;
import com.beldano.sdk.ui.dialog.VersionUpdateDialog;
import com.beldano.sdk.ui.present.DeviceCodePresent;
import com.beldano.sdk.ui.present.LoginPresent;
import com.beldano.sdk.ui.present.SingleGamePresent;
import com.beldano.sdk.util.AppExecutors;
import com.beldano.sdk.util.Base64Util;
import com.beldano.sdk.util.DeviceUtil;
import com.beldano.sdk.util.HttpUtil;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MD5Util;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.MainLooper;
import com.beldano.sdk.util.ProgressDialogUtil;
import com.beldano.sdk.util.ToastUtil;
import com.beldano.sdk.util.fastjson.FastJsonUtils;
import com.beldano.sdk.util.xxeta.XXTeaUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import sdk.alipay.AliPayRecharge;
import sdk.weichat.extension.WeChatExtension;
import sdk.weichat.pay.WeChatRecharge;

/**
 * Holds no instance state and every entry point is static. The two fields below are the only state
 * kept here, and the scheduled tasks read them from other threads.
 */
public class HttpClient {


    /**
     * Guards loginSuccessRequest so the periodic roll-message and effects tasks are scheduled
     * once. Without it, each login success would add another fixed-delay task polling in parallel
     * with the earlier ones.
     */
    public static boolean isLoginSuccessRequest;

    /**
     * 请求稍后-登录成功
     */
    public static void loginSuccessRequest() {
        // Runs on every call, before the guard, so the rank list is fetched again each time even
        // after the polling tasks are already scheduled.
        getRanking();
        if (isLoginSuccessRequest) {
            return;
        }
        // Set before anything is scheduled, so a second call stops at the check above.
        isLoginSuccessRequest = true;

        //请求滚动公告
        clockGetRollMsg();
        //悬浮球效果
        clockQueryShowEffects();
        //处理未处理订单
        SingleGamePresent.handleNoNetwork();
    }

    //上报数据(埋点上报)
    public static volatile int reportTime = 2;

    /**
     * 上报数据(埋点上报)
     */
    public static void reportEvent(){
        //游戏整体埋点数据-发送(2s后开启线程，每隔15S上报一次)
        AppExecutors.getInstance().scheduledExecutor().scheduleWithFixedDelay(() -> {
            // The initial delay was read from reportTime when reportEvent scheduled this task, so
            // the first run waits that many seconds and later runs follow the fixed 15-second
            // delay. Each call to reportEvent schedules another loop, and a call made after a
            // first run has set this field uses 15 as its initial delay.
            reportTime = 15;
            // startReport only hands the work to the network executor, so this scheduler thread
            // returns at once.
            startReport();
        }, reportTime, 15, TimeUnit.SECONDS);
    }

    /**
     * 开始上报
     */
    public static void startReport() {
        // Reading, signing and posting all happen on the network IO executor, off the caller's
        // thread.
        AppExecutors.getInstance().networkIO().execute(() -> {
            // Stays true only if every stored entry has an empty events collection. One non-empty
            // entry is enough to send the whole list, including the empty entries.
            boolean isNoData = true;
            List<EventData> localEventList = MMKVUtils.getLocalEventList(true);
            // Nothing stored locally means nothing is posted on this run.
            if (Kits.Empty.check(localEventList)){
                return;
            }
            for (EventData data : localEventList){
                if (Kits.Empty.check(data.events)){
                    continue;
                }
                isNoData = false;
                break;
            }

            if (isNoData){
                return;
            }

            String json = FastJsonUtils.toJson(localEventList);

            // A serialization that yields nothing is logged and skipped, and the events stay
            // stored.
            if (Kits.Empty.check(json)) {
                LogTool.e("json is null!");
                return;
            }
            SdkConfigBean.DataBean sdkConfig = MMKVUtils.getSdkConfig();
            // The dc block carries the alias and the encrypted key used for the header below.
            // Without it nothing is sent and the events wait for the next tick.
            if (sdkConfig == null || sdkConfig.dc == null) {
                LogTool.e("sdkConfig || sdkConfig.dc is null!");
                return;
            }

            LogTool.v("aw_event","开始上报数据：" + json);
            // The prefix uses Unix seconds. For example, alias a1 at 1000000 s gives a1_1000000_.
            String authPrefix = sdkConfig.dc.alias + "_" + System.currentTimeMillis()/1000 + "_";
            // The signature is the MD5 of the prefix, the exact JSON body, an underscore, and the
            // dc key decrypted with the app key. The signed JSON is the same string posted below.
            String authSign = MD5Util.md5Encode(authPrefix + json + "_" + XXTeaUtil.decryptBase64StringToString(sdkConfig.dc.key, Constants.APP_KEY));
            // The header value is Base64 of the prefix plus the signature, for example a1_1000000_
            // followed by the MD5 hex, so alias, time and signature travel together in one header.
            String authorization = Base64Util.encode(authPrefix + authSign);

            String eventUrl = Api.EVENT_URL + "/api/v1/event";

            // The result is handled as a status code string and compared with "200" below.
            String code = HttpUtil.sendPost(eventUrl, authorization, json);

            LogTool.v("aw_event", "上报请求返回code:" + code);
            // Only a 200 clears the stored events, and clearEventData is given the exact list that
            // was sent. Any other code leaves the events stored, so the next 15-second run sends
            // them again.
            if (code.equals("200")){
                MMKVUtils.clearEventData(localEventList);
            }
        });
    }

    /**
     * 上报渠道激活信息
     * @param data
     */
    public static void channelActiveReport(ChannelActiveData data) {
        // A null payload does nothing.
        if (data == null){
            return;
        }

        // A true result means skip. checkChannelActiveReport decides when a report goes out.
        if (checkChannelActiveReport()){
            return;
        }

        // The map is built and posted on the network executor, and the captured data object is
        // read there.
        AppExecutors.getInstance().networkIO().execute(() -> {
            Map<String, Object> reportMap = new HashMap<>();

            reportMap.put("app_id", data.app_id);                        //APPID
            reportMap.put("channel", data.channel);
            reportMap.put("imei", data.imei);                          //IMEI1
            reportMap.put("imei2", data.imei2);                          //IMEI2
            reportMap.put("oaid", data.oaid);                           //OAID
            reportMap.put("os", data.os);                            //操作系统 android ios
            // The signed fields are joined without separators. imei2 is sent but is not part of
            // the signature.
            String sign = data.app_id + data.channel +  data.imei + data.oaid + data.os;
            // A fixed suffix is appended to the joined fields before hashing.
            reportMap.put("sign", MD5Util.md5Encode(sign + "YOUR_CHANNEL_SIGN_KEY"));                  //签名

            String json = FastJsonUtils.toJson(reportMap);

            // Unlike startReport, this post carries no Authorization header, only the JSON body.
            String code = HttpUtil.sendPost(Api.CHANNEL_REPORT + "/app_active", json);

            LogTool.v("aw_event_game", "渠道激活上报请求:" + json);
            LogTool.v("aw_event_game", "渠道激活上报请求返回code:" + code);
            // On 200 the stored activation data is replaced with null, so it is not reported
            // again. Any other code keeps it for a later attempt.
            if (code.equals("200")){
                MMKVUtils.saveChannelActiveData(null);
            }
        });
    }

    /**
     *  校验渠道激活
     * @return
     */
    public static boolean checkChannelActiveReport() {
        // Returns true (skip) when no channel type is set, when ChannelManage.appId is already
        // non-empty, or when the type differs from the literal compared on the last line. A report
        // goes out only for that one type with an empty appId.
        if (Kits.Empty.check(ChannelManage.channelType)){
            return true;
        }

        if (!Kits.Empty.check(ChannelManage.appId)){
            return true;
        }

        return !ChannelManage.channelType.equals("toutiao");
    }

    /**
     * 版本检查
     * @param userInfo
     */
    public static void checkVersion(LoginResultBean.DataBean userInfo) {
        // Marks the check as started in LoginPresent before anything else runs, even if the
        // request later fails.
        LoginPresent.isCheckVersion = true;
        HashMap<String, String> map = new HashMap<>();
        map.put("app_id", Constants.APP_ID);
        map.put("channel_id", ChannelManage.channelId);
        map.put("version_code", "" + Kits.Package.getVersionCode());
        // The signature covers app_id, channel_id and version_code sorted by key, with the app key
        // appended. sign itself and user_id are put into the map afterwards and are not covered.
        String param = HttpUtil.getParamStr(Kits.sortMapByKey(map)) + Constants.APP_KEY;
        String sign = MD5Util.md5Encode(param);
        map.put("sign", sign);
        // userInfo must be non-null, because its account is read here as user_id.
        map.put("user_id", userInfo.account);
        // The progress dialog is shown on the stored AwSDK.mActivity, since this method takes no
        // activity parameter.
        ProgressDialogUtil.getInstance().show(AwSDK.mActivity);
        Api.getApiServiceGo()
                .checkVersion(map)
                .compose(XApi.getApiTransformer())
                .compose(XApi.getScheduler())
                .subscribe(new BaseHttpListener<CheckVersionBean>() {
                    @Override
                    public void onNext(CheckVersionBean result) {
                        super.onNext(result);
                        // A null reply or missing data ends the check quietly.
                        if (result == null || result.data == null) {
                            return;
                        }
                        CheckVersionBean.DataBean data = result.data;


                        // No update url means there is nothing to offer, whatever the update type.
                        if (Kits.Empty.check(data.update_url)) {
                            return;
                        }
                        // Only update_type 1 or 2 opens the update dialog. Any other value is
                        // ignored even when a url is present.
                        if (data.update_type == 1 || data.update_type == 2) {
                            VersionUpdateDialog dialog = new VersionUpdateDialog();
                            dialog.show(data);
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        super.onFail(error);
                        // An error of type 401 ends here without the retry dialog. Every other
                        // failure opens RegainVersionCheckDialog after the default handling.
                        if (error.getType() == 401) {
                            return;
                        }
                        (new RegainVersionCheckDialog()).show();
                    }
                });

    }

    /**
     * token登录
     * @param token
     */
    public static void refreshToken(String token,BaseHttpListener<LoginResultBean> baseHttpListener) {
        // Sends the given token together with device identifiers. The caller's listener receives
        // the LoginResultBean on both success and failure.
        HashMap<String, String> map = new HashMap<>();
        map.put("token", token);
        map.put("machine_name",Build.MODEL);
        map.put("os",  "android");  //操作系统
        map.put( "imei", Constants.IMEI);  //设备号
        map.put( "imei2", Constants.IMEI2); //设备号2
        // Called before Constants.OAID is read on the next line, so any OAID it creates is
        // included in the request.
        DeviceCodePresent.createRandomOAId();
        map.put( "oaid", Constants.OAID);  //OAID
        map.put( "mac", DeviceUtil.getMac());
        map.put( "app_id", Constants.APP_ID);
        // sdk_version is a fixed literal, while app_version comes from the installed package.
        map.put( "sdk_version", "2.2.6");  //sdk版本
        map.put("app_version", Kits.Package.getVersionName());   //APP版本
        // Goes through getApiService, while checkVersion uses getApiServiceGo. The listener is
        // subscribed exactly as given.
        Api.getApiService()
                .refreshToken(map)
                .compose(XApi.getApiTransformer())
                .compose(XApi.getScheduler())
                .subscribe(baseHttpListener);
    }

    /**
     * 查询效果
     */
    public static void clockQueryShowEffects(){
        // Checked once at scheduling time. If the float ball is hidden then, no polling task is
        // ever created by this call.
        if (!FloatBallHelper.isShowFloat) {
            return;
        }
        // The first query runs after 2 s, then 60 s after each previous run ends.
        AppExecutors.getInstance().scheduledExecutor().scheduleWithFixedDelay(new Runnable(){
            @Override
            public void run(){
                // The token is read again on each tick, so polling silently does nothing while
                // logged out and resumes after a new login without rescheduling.
                String token = MMKVUtils.getToken();
                if (Kits.Empty.check(token)) {
                    return;
                }
                HashMap<String, String> map = new HashMap<>();
                map.put("token", token);
                Api.getApiService()
                        .queryShowEffects(map)
                        .compose(XApi.getApiTransformer())
                        .compose(XApi.getScheduler())
                        .subscribe(new BaseHttpListener<ShowEffectsBean>() {
                            @Override
                            public void onNext(ShowEffectsBean result) {
                                // result is used directly, and a missing data block is skipped
                                // without touching the current effects.
                                ShowEffectsBean.DataBean data = result.data;
                                if (data == null) {
                                    return;
                                }
                                RollMsgHelper.get().handleShowEffects(data);
                            }

                            @Override
                            protected void onFail(NetError error) {
                                // Overrides onFail with handleFail(error, false) instead of the
                                // super call used by other listeners.
                                handleFail(error,false);
                            }
                        });


            }
        },2, 60, TimeUnit.SECONDS);

        }

    /**
     * 查询滚动公告
     */
    public static void clockGetRollMsg() {
        // Checked once when scheduling. If the roll view is not shown at that moment, no polling
        // starts.
        if (!RollMsgView.isShow) {
            return;
        }

        // Runs at once, then every 600 s, and always passes false, so the self flag is never sent
        // from here.
        AppExecutors.getInstance().scheduledExecutor().scheduleWithFixedDelay(()-> {
            queryRollMsg(false);
        },0, 600, TimeUnit.SECONDS);
    }

    /**
     * 查询滚动公告
     */
    public static void queryRollMsg(boolean isH5){
        // With no token there is no request and the current list is left as it is.
        String token = MMKVUtils.getToken();
        if (Kits.Empty.check(token)) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("token", token);
        // self=1 is added only on the H5 path.
        if (isH5) {
            map.put("self", "1");
        }
        Api.getApiService()
                .getRollMsg(map)
                .compose(XApi.getApiTransformer())
                .compose(XApi.getScheduler())
                .subscribe(new BaseHttpListener<RollMsgBean>() {
                    @Override
                    public void onNext(RollMsgBean result) {
                        // A reply without data clears the list and hides the view, the same as a
                        // failure.
                        if (result.data == null) {
                            resetRollMsgData();
                            return;
                        }
                        // Replaces the shared static list that RollMsgView reads.
                        RollMsgView.rollMsgList = result.data.list;

                        if (isH5){
                            // Only the H5 path resets isClickClose to false. Periodic refreshes
                            // leave the flag unchanged.
                            RollMsgView.isClickClose = false;
                        }

                        // The reset happens before show(true), so show starts with a count of 0
                        // for the fresh list.
                        RollMsgView.mCount = 0;
                        RollMsgHelper.get().show(true);
                    }

                    @Override
                    protected void onFail(NetError error) {
                        resetRollMsgData();
                    }

                    // Shared by the empty-data path and the failure path, so neither leaves an old
                    // list behind.
                    public void resetRollMsgData(){
                        RollMsgView.rollMsgList = null;
                        RollMsgHelper.get().hide();
                    }
                });
    }


    /**
     * 绑定微信
     * @param sessionId
     */
    public static void bindWX(String sessionId){
        // The stored token is sent without the emptiness check that queryRollMsg does.
        HashMap<String, String> map = new HashMap<>();
        map.put("token", MMKVUtils.getToken());
        map.put("session_id", sessionId);
        ProgressDialogUtil.getInstance().show(AwSDK.mActivity);
        Api.getApiService()
                .bindWX(map)
                .compose(XApi.getApiTransformer())
                .compose(XApi.getScheduler())
                .subscribe(new BaseHttpListener<BindWXBean>(){
                    @Override
                    public void onNext(BindWXBean result) {
                        super.onNext(result);
                        ToastUtil.toast("绑定成功");

                        // The web view is reloaded on every success, whether or not a listener is
                        // registered.
                        FloatBallHelper.get().webViewReLoad();

                        // The external listener is optional, and result.data is read only when a
                        // listener is set.
                        if (AwSDK.bindWeChatListener!=null){
                            AwSDK.bindWeChatListener.bindSuccess(result.data.weixin_info);
                        }
                    }
                });
    }


    /**
     * Thin wrapper that sends the token only, with no signature and no progress dialog. The
     * caller's listener handles both outcomes.
     */
    public static void queryUserInfo(BaseHttpListener<QueryUserInfoBean> baseHttpListener){
        HashMap<String, String> map = new HashMap<>();
        map.put("token", MMKVUtils.getToken());
        Api.getApiService()
                .queryUserInfo(map)
                .compose(XApi.getApiTransformer())
                .compose(XApi.getScheduler())
                .subscribe(baseHttpListener);
    }


    /**
     * Fetches the WeChat app id, stores it in Constants.WX_APP_ID and registers it. It then starts
     * either login or authorization, depending on isLogin.
     */
    public static void getWXAppId(Activity activity,boolean isLogin){
        Map<String, Object> map = new HashMap<>();

        map.put("app_id", Constants.APP_ID);
        // time is in milliseconds here, whereas sendVerifyCodeBindPhone uses seconds.
        map.put("time", String.valueOf(System.currentTimeMillis()));
        map.put("channel_id", ChannelManage.channelId);
        // Signed over app_id, channel_id and time sorted by key, with the app key appended.
        String param = HttpUtil.getParamStr(Kits.sortMapByKey(map)) + Constants.APP_KEY;
        String sign = MD5Util.md5Encode(param);
        map.put("sign", sign);
        ProgressDialogUtil.getInstance().show(activity);
        Api.getApiService()
                .getWXAppId(map)
                .compose(XApi.getApiTransformer())
                .compose(XApi.getScheduler())
                .subscribe(new BaseHttpListener<WXConfigBean>(){
                    @Override
                    public void onNext(WXConfigBean result) {
                        super.onNext(result);
                        WXConfigBean.DataBean data = result.data;
                        // A missing or empty id shows a toast and stops, so nothing is registered
                        // and no WeChat step starts.
                        if (data == null || TextUtils.isEmpty(data.weixin_appid)) {
                            ToastUtil.toast("获取微信AppId为空");
                            return;
                        }
                        // Written before the registration call below, so the new id is in place
                        // when that call runs.
                        Constants.WX_APP_ID = data.weixin_appid;
                        LogTool.e("AppId：" + Constants.WX_APP_ID);
                        //微信SDK注册appId
                        WeChatExtension.registerWeChatAppId(activity);
                        // true starts WeChat login, and false starts the authorization flow
                        // instead.
                        if (isLogin){
                            WeChatExtension.startLogin();
                        }else{
                            WeChatExtension.startWeChatAuthorize();
                        }
                    }
                });
    }

    /**
     * AW支付接口
     * @param payType
     * @param payData
     */
    public static void getPayResult(Activity activity, String payType, PayData payData, BaseHttpListener<PayResultBean> listener){
        // The progress dialog appears before any field is read from payData.
        ProgressDialogUtil.getInstance().show(activity);
        Map<String, Object> map = new HashMap<>();
        map.put("app_id", Constants.APP_ID);
        // The channel code depends on payType. Any other payType leaves channel out of both the
        // request and the signature.
        if (payType.equals("PAY_WEIXIN")) {
            map.put("channel", "431");
        } else if (payType.equals("PAY_ALIPAY")) {
            map.put("channel", "265");
        }
        // time is in milliseconds.
        map.put("time", String.valueOf(System.currentTimeMillis()));
        map.put("amount", payData.amount);
        map.put("amount_unit", payData.amount_unit);
        map.put("ext", payData.ext);
        map.put("item_id", payData.goodsId);                               //商品ID
        map.put("item_name", payData.goodsName);                            //商品名称
        map.put("notify_url", payData.notify_url);                         //回调地址
        map.put("out_trade_no", payData.orderNum);                         //游戏订单号
        map.put("site_uid", payData.site_uid);                              //账号ID
        map.put("channel_id", ChannelManage.channelId);

        // The sign covers every key put so far, sorted by key, plus the app key. sign itself is
        // added afterwards.
        String param = HttpUtil.getParamStr(Kits.sortMapByKey(map)) + Constants.APP_KEY;
        String sign = MD5Util.md5Encode(param);
        map.put("sign", sign);
        Api.getPayService()
                .getPayResult(map)
                .compose(XApi.getApiTransformer())
                .compose(XApi.getScheduler())
                .subscribe(new BaseHttpListener<PayResultBean>(){
                    @Override
                    public void onNext(PayResultBean result) {
                        super.onNext(result);
                        PayResultBean.DataBean data = result.data;
                        // A reply without data only shows a toast, and the caller's listener is
                        // not told.
                        if (data == null) {
                            ToastUtil.toast("支付接口返回数据为空");
                            return;
                        }
                        // The caller's listener hears of success before the payment launch and
                        // order storage below.
                        listener.onNext(result);
                        //微信支付
                        if (payType.equals("PAY_WEIXIN")) {
                            // The order is stored and the 3-second status check is queued before
                            // the WeChat recharge call starts.
                            savePayIndent(data,"wechat",payData);
                            WeChatRecharge.recharge(data,payData);
                        } else if (payType.equals("PAY_ALIPAY")) {
                            savePayIndent(data,"alipay",payData);
                            //支付宝支付
                            AliPayRecharge.recharge(activity,data,payData);
                        }
                    }

                    // Tags payData with the pay type and the server's ORDER_NO, persists it, then
                    // queues a status dialog. queryPayIndent reads that same order number, so this
                    // must run before the order can be queried.
                    public void savePayIndent(PayResultBean.DataBean data, String payType, PayData payData){
                        payData.setPayType(payType);
                        payData.setPayOrderNum(data.ORDER_NO);
                        MMKVUtils.savePayIndent(payData);

                        //查询此订单状态
                        MainLooper.getInstance().postDelayed(()->{
                            QueryPayIndentDialog dialog = new QueryPayIndentDialog();
                            dialog.show(payData);
                        },3000);
                    }
                });
    }

    /**
     * 查询支付订单
     * @param payData
     */
    public static void queryPayIndent(PayData payData, BaseHttpListener<IndentStatusBean> baseHttpListener) {
        // payData must already carry the server order number set by savePayIndent in getPayResult.
        Map<String, Object> map = new HashMap<>();
        map.put("app_id", Constants.APP_ID);                  //游戏ID
        map.put("order_no", payData.getPayOrderNum());
        map.put("time", String.valueOf(System.currentTimeMillis()));
        // Signed over app_id, order_no and time sorted by key, with the app key appended.
        String param = HttpUtil.getParamStr(Kits.sortMapByKey(map)) + Constants.APP_KEY;
        String sign = MD5Util.md5Encode(param);
        map.put("sign", sign);
        Api.getPayService()
                .queryPayIndent(map)
                .compose(XApi.getApiTransformer())
                .compose(XApi.getScheduler())
                .subscribe(baseHttpListener);
    }

    /**
     * 手机注册的验证码
     * @param activity
     * @param phone
     * @param listener
     */
    public static void sendVerifyCodePhoneRegister(Activity activity,String phone,String tpl,BaseHttpListener<BaseHttpResult> listener) {
        // Requests an SMS code for phone registration. tpl is passed through as given and is part
        // of the signature.
        HashMap<String, String> map = new HashMap<>();
        map.put("phone", phone);
        map.put("app_id", Constants.APP_ID);
        map.put("time", String.valueOf(System.currentTimeMillis()));
        map.put("tpl", tpl);
        // All four fields are sorted and signed, and no token is sent.
        String param = HttpUtil.getParamStr(Kits.sortMapByKey(map)) + Constants.APP_KEY;
        String sign = MD5Util.md5Encode(param);
        map.put("sign", sign);
        // The progress dialog uses the passed activity and appears before the call.
        ProgressDialogUtil.getInstance().show(activity);
        Api.getApiService()
                .sendVerifyCodePhoneRegister(map)
                .compose(XApi.getApiTransformer())
                .compose(XApi.getScheduler())
                .subscribe(listener);
    }

    /**
     * 绑定手机验证码
     * @param activity
     * @param phone
     * @param listener
     */
    public static void sendVerifyCodeBindPhone(Activity activity,boolean isWxLogin,String phone, BaseHttpListener<BaseHttpResult> listener) {
        HashMap<String, String> map = new HashMap<>();
        map.put("phone", phone);

        // The two branches send different fields, and they go to different endpoints below.
        if (isWxLogin){
            map.put("app_id", Constants.APP_ID);
            // time here is in seconds, so 5000 ms becomes 5.
            map.put("time",(System.currentTimeMillis()/1000)+"");
        }else{
            map.put("token", MMKVUtils.getToken());
        }
        // Unlike the other signed calls, the map goes to getParamStr without sortMapByKey.
        String param = HttpUtil.getParamStr(map) + Constants.APP_KEY;
        String sign = MD5Util.md5Encode(param);
        map.put("sign", sign);
        ProgressDialogUtil.getInstance().show(activity);

        // The same isWxLogin flag picks the endpoint, matching the fields chosen above.
        if (isWxLogin){
            Api.getApiService()
                    .sendWXLoginVerifyCodeBindPhone(map)
                    .compose(XApi.getApiTransformer())
                    .compose(XApi.getScheduler())
                    .subscribe(listener);
        }else{
            Api.getApiService()
                    .sendVerifyCodeBindPhone(map)
                    .compose(XApi.getApiTransformer())
                    .compose(XApi.getScheduler())
                    .subscribe(listener);
        }
    }

    /**
     * 绑定手机
     * @param activity
     * @param phone
     * @param token
     * @param listener
     */
    public static void bindPhone(Activity activity,String phone,String smsCode,String token, BaseHttpListener<BaseHttpResult> listener) {
        // Uses the caller's token, not MMKVUtils.getToken(), and adds no signature.
        HashMap<String, String> map = new HashMap<>();
        map.put("phone", phone);
        map.put("captcha", smsCode);
        map.put("token", token);
        ProgressDialogUtil.getInstance().show(activity);
        Api.getApiService()
                .bindPhone(map)
                .compose(XApi.getApiTransformer())
                .compose(XApi.getScheduler())
                .subscribe(listener);
    }

    /**
     * 实名认证
     * @param activity
     * @param userName
     * @param idNo
     * @param listener
     */
    public static void certification(Activity activity, String userName, String idNo, BaseHttpListener<AuthNameBean> listener) {
        // Returns without calling the listener or showing a dialog when not logged in.
        if (LoginPresent.isNoLogin()) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        // The name and ID number are sent as given, with the stored token and no signature.
        map.put("realname", userName);
        map.put("idcard", idNo);
        map.put("token", MMKVUtils.getToken());

        ProgressDialogUtil.getInstance().show(activity);
        Api.getApiService()
                .certification(map)
                .compose(XApi.getApiTransformer())
                .compose(XApi.getScheduler())
                .subscribe(listener);
    }

    /**
     * 修改密码
     * @param activity
     * @param oldPwd
     * @param newPwd
     * @param reNewPwd
     * @param listener
     */
    public static void alterPW(Activity activity, String oldPwd, String newPwd, String reNewPwd, BaseHttpListener<LoginResultBean> listener) {
        HashMap<String, String> map = new HashMap<>();
        // Each password is MD5-hashed before it is put in the map, so the raw values are never
        // sent.
        map.put("old_pwd", MD5Util.md5Encode(oldPwd));
        map.put("new_pwd", MD5Util.md5Encode(newPwd));
        map.put("re_pwd", MD5Util.md5Encode(reNewPwd));
        map.put("token", MMKVUtils.getToken());

        ProgressDialogUtil.getInstance().show(activity);
        Api.getApiService()
                .alterPW(map)
                .compose(XApi.getApiTransformer())
                .compose(XApi.getScheduler())
                .subscribe(listener);
    }

    /**
     * 设置别名
     * @param activity
     * @param alias
     * @param listener
     */
    public static void setAlias(Activity activity, String alias, BaseHttpListener<BaseHttpResult> listener) {
        // Sends the alias and the stored token, with no signature.
        HashMap<String, String> map = new HashMap<>();
        map.put("alias", alias);
        map.put("token", MMKVUtils.getToken());

        ProgressDialogUtil.getInstance().show(activity);
        Api.getApiService()
                .setAlias(map)
                .compose(XApi.getApiTransformer())
                .compose(XApi.getScheduler())
                .subscribe(listener);
    }

    /**
     * 获取排名列表信息
     */
    public static void getRanking() {
        // Cleared before the request, so a failed or empty reply leaves rankList null rather than
        // holding the previous list.
        FloatBallHelper.rankList = null;
        HashMap<String, String> map = new HashMap<>();
        map.put("token", MMKVUtils.getToken());
        Api.getApiService()
                .getRanking(map)
                .compose(XApi.getApiTransformer())
                .compose(XApi.getScheduler())
                .subscribe(new BaseHttpListener<RankingBean>(){
                    @Override
                    public void onNext(RankingBean result) {
                        super.onNext(result);
                        // Empty data leaves rankList null and opens no dialog.
                        if (result == null || Kits.Empty.check(result.data)) {
                            return;
                        }
                        FloatBallHelper.rankList = result.data;
                        RankingDialog dialog = new RankingDialog();
                        // A non-empty list always opens the ranking dialog, so every
                        // loginSuccessRequest call can show it again.
                        dialog.show(0);
                    }

                    @Override
                    protected void onFail(NetError error) {
                        handleFail(error, false);
                    }

                });
    }

    /**
     * 获取游戏用户登录状态
     * @param listener
     */
    public static void getUserOnlineStatus(UserOnlineStatusListener listener) {
        // When not logged in, the listener is never called.
        if (LoginPresent.isNoLogin()) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("token", MMKVUtils.getToken());
        Api.getApiService()
                .getUserOnlineStatus(map)
                .compose(XApi.getApiTransformer())
                .compose(XApi.getScheduler())
                .subscribe(new BaseHttpListener<UserOnLineBean>(){
                    @Override
                    public void onNext(UserOnLineBean result) {
                        super.onNext(result);
                        // Missing data is reported through listener.onFail with a message, rather
                        // than a silent return.
                        if (result == null || result.data == null) {
                            listener.onFail("服务端返回数据为空");
                            return;
                        }
                        listener.onSuccess(result.data.is_online);
                    }

                    @Override
                    protected void onFail(NetError error) {
                        // Network failures pass error.getMessage() to the listener after the
                        // default handling.
                        super.onFail(error);
                        listener.onFail(error.getMessage());
                    }
                });
    }

    /**
     * 充值限额校验
     * @param amount
     * @param listener
     */
    public static void indentCheck(String amount,IndentCheckListener listener) {
        // Requires stored user info. Without it the user is logged out and the listener is not
        // called.
        LoginResultBean.DataBean userInfo = MMKVUtils.getUserInfo();
        if (userInfo == null) {
            ToastUtil.toast("未登录");
            LoginPresent.handleLogout();
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("app_id", Constants.APP_ID);
        map.put("site_uid", userInfo.account);
        // amount is the caller's string as given, signed together with app_id, site_uid and time.
        map.put("amount", amount);
        map.put("time", String.valueOf(System.currentTimeMillis()));
        String param = HttpUtil.getParamStr(Kits.sortMapByKey(map)) + Constants.APP_KEY;
        String sign = MD5Util.md5Encode(param);
        map.put("sign", sign);
        ProgressDialogUtil.getInstance().show(AwSDK.mActivity);
        Api.getPayService()
                .indentCheck(map)
                .compose(XApi.getApiTransformer())
                .compose(XApi.getScheduler())
                .subscribe(new BaseHttpListener<BaseHttpResult>(){
                    @Override
                    public void onNext(BaseHttpResult result) {
                        super.onNext(result);
                        // Any successful reply counts as passing the check, and the body is not
                        // inspected.
                        listener.onSuccess();
                    }

                    @Override
                    protected void onFail(NetError error) {
                        super.onFail(error);
                        // Type 407 opens the real-name dialog after the default handling. Other
                        // errors get only the default handling, and the listener hears nothing.
                        if (error.getType() == 407){
                            new AuthNameDialog().show(false,true);
                        }
                    }


                });
    }

    /**
     * 通知后台退出登录
     */
    public static void logout() {
        // The server is told only when a token exists.
        String token = MMKVUtils.getToken();
        if (!Kits.Empty.check(token)) {
            HashMap<String, String> map = new HashMap<>();
            map.put("token", token);
            Api.getApiService()
                    .logout(map)
                    .compose(XApi.getApiTransformer())
                    .compose(XApi.getScheduler())
                    .subscribe(new BaseHttpListener<BaseHttpResult>(){
                        @Override
                        public void onNext(BaseHttpResult result) {
                            super.onNext(result);

                        }
                        @Override
                        protected void onFail(NetError error) {
                            // Failures go through handleFail with false instead of the default
                            // onFail.
                            super.handleFail(error,false);
                        }
                    });
        }
        // Local logout runs right away, without waiting for the server's reply, and also runs when
        // there was no token.
        LoginPresent.handleLogout(Constants.LogoutType.SWITCH_ACCOUNT);
    }
}
