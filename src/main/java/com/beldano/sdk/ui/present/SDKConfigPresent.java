package com.beldano.sdk.ui.present;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.ChannelManage;
import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseHttpListener;
import com.beldano.sdk.bean.SdkConfigBean;
import com.beldano.sdk.floatball.FloatBallHelper;
import com.beldano.sdk.floatball.floatballview.FloatBall;
import com.beldano.sdk.floatball.floatballview.RollMsgView;
import com.beldano.sdk.net.Api;
import com.beldano.sdk.net.HttpClient;
import com.beldano.sdk.net.frame.NetError;
import com.beldano.sdk.net.frame.XApi;
import com.beldano.sdk.ui.dialog.BannerDialog;
import com.beldano.sdk.ui.dialog.RegainSdkConfigDialog;
import com.beldano.sdk.ui.dialog.SplashDialog;
import com.beldano.sdk.util.HttpUtil;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MD5Util;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.ProgressDialogUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * SDK 配置：getSdkConfig 是入口（初始化时由 SplashDialog 以 getSdkConfig(false, null) 发起，支付时没有配置、
 * RegainSdkConfigDialog 重试时也会发起）。请求结束时关闭 SplashDialog；配置到达后保存，填入 Constants、
 * 悬浮球和滚动公告的开关、各服务地址和单机模式，标记 SDK 就绪，首次就绪时开始埋点上报，游戏已请求登录则开始登录；
 * 失败时显示 RegainSdkConfigDialog 供重试。
 * 链接（link）按 key 取用：agreement → 用户协议，privacy → 隐私政策，ranking → 排行榜页面。
 */
public class SDKConfigPresent {

    /**
     * 埋点定时上报只开始一次。
     */
    private static volatile boolean isReportEventStarted;

    /**
     * @param isShowProgress 请求期间是否显示加载框
     * @param listener       配置到达并处理完后收到 onNext，可为 null；失败时不回调
     */
    public static void getSdkConfig(boolean isShowProgress, BaseHttpListener<SdkConfigBean> listener) {
        HashMap<String, String> map = new HashMap<>();
        map.put("app_id", Constants.APP_ID);
        map.put("channel_id", ChannelManage.channelId);
        map.put("time", String.valueOf(System.currentTimeMillis()));
        map.put("sign", MD5Util.md5Encode(HttpUtil.getParamStr(Kits.sortMapByKey(map)) + Constants.APP_KEY));
        if (isShowProgress) {
            ProgressDialogUtil.getInstance().show(AwSDK.mActivity);
        }
        Api.getApiService()
                .getSdkConfig(map)
                .compose(XApi.getApiTransformer())
                .compose(XApi.getScheduler())
                .subscribe(new BaseHttpListener<SdkConfigBean>() {
                    @Override
                    public void onNext(SdkConfigBean bean) {
                        super.onNext(bean);
                        SplashDialog.closeSplash();
                        if (bean == null || bean.data == null) {
                            LogTool.e("sdkConfig is null!");
                            new RegainSdkConfigDialog().show();
                            return;
                        }
                        handleConfig(bean.data);
                        if (listener != null) {
                            listener.onNext(bean);
                        }
                        if (SplashDialog.GAME_IS_READY_LOGIN) {
                            LoginPresent.startLogin();
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        super.handleFail(error, false);
                        SplashDialog.closeSplash();
                        LogTool.e("获取SDK配置失败：" + (error == null ? "" : error.getMessage()));
                        new RegainSdkConfigDialog().show();
                    }
                });
    }

    private static void handleConfig(SdkConfigBean.DataBean data) {
        MMKVUtils.saveSdkConfig(data);
        // 其余服务地址（PHP/GO 接口、支付、埋点、渠道上报）
        Api.setDomain(data.domain);

        Constants.LOGIN_TYPE_LIST = data.login_type == null ? new ArrayList<>() : new ArrayList<>(data.login_type);
        Constants.PAY_TYPE_LIST = data.pay_type == null ? new ArrayList<>() : new ArrayList<>(data.pay_type);
        Constants.LINK_DATA_LIST = data.link == null ? new ArrayList<>() : new ArrayList<>(data.link);
        for (SdkConfigBean.DataBean.LinkBean link : Constants.LINK_DATA_LIST) {
            if (link == null || Kits.Empty.check(link.key)) {
                continue;
            }
            switch (link.key) {
                case "agreement":
                    Constants.AGREEMENT_URL = link.url;
                    break;
                case "privacy":
                    Constants.PRIVACY_URL = link.url;
                    break;
                case "ranking":
                    FloatBallHelper.RANKING_URL = link.url;
                    break;
            }
        }
        Constants.KEFU_BEAN = data.kefu;

        SdkConfigBean.DataBean.AuthNameBean nameAuth = data.name_auth;
        if (nameAuth != null) {
            Constants.NAME_AUTH_STRATEGY = Kits.Empty.check(nameAuth.name_auth_strategy) ? Constants.NameAuthStrategy.DEFAULT : nameAuth.name_auth_strategy;
            Constants.EXP_LIMIT = nameAuth.exp_limit;
            Constants.WORKDAY_LIMIT = nameAuth.workday_limit;
            Constants.HOLIDAY_LIMIT = nameAuth.holiday_limit;
            Constants.IS_HOLIDAY = nameAuth.is_holiday == 1;
            Constants.EXPIRE_GUIDE = nameAuth.expire_guide;
        } else {
            Constants.NAME_AUTH_STRATEGY = Constants.NameAuthStrategy.DEFAULT;
        }

        SdkConfigBean.DataBean.FloatBallBean floatBall = data.float_ball;
        FloatBallHelper.isShowFloat = floatBall != null && floatBall.is_float == 1;
        BannerDialog.isShowBanner = floatBall != null && floatBall.is_show_banner == 1;
        if (floatBall != null && !Kits.Empty.check(floatBall.type)) {
            FloatBall.type = floatBall.type;
        }
        // 悬浮球页面地址，FloatBallHelper 在其后直接拼 "token=..."
        if (!Kits.Empty.check(data.menu)) {
            String menu = data.menu;
            if (!menu.endsWith("?") && !menu.endsWith("&")) {
                menu += menu.contains("?") ? "&" : "?";
            }
            FloatBallHelper.FLOAT_URL = menu;
        }

        RollMsgView.isShow = data.broadcast != null && data.broadcast.is_open == 1;

        SingleGamePresent.init(data);

        Constants.SDK_CONFIG_SUCCESS = true;
        SplashDialog.SDK_IS_READY = true;

        if (!isReportEventStarted) {
            isReportEventStarted = true;
            HttpClient.reportEvent();
        }
    }
}
