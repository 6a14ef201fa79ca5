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
import java.util.List;

/**
 * 获取 SDK 配置并应用到 Constants、悬浮球、服务地址等；失败时显示 RegainSdkConfigDialog 供重试。
 */
public class SDKConfigPresent {

    private static volatile boolean isReportEventStarted;

    /**
     * @param listener 配置处理完后收到 onNext，可为 null；失败时不回调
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
        Api.setDomain(data.domain);

        Constants.LOGIN_TYPE_LIST = copy(data.login_type);
        Constants.PAY_TYPE_LIST = copy(data.pay_type);
        Constants.LINK_DATA_LIST = copy(data.link);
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
                    FloatBallHelper.RANKING_URL = queryBase(link.url);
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
        if (!Kits.Empty.check(data.menu)) {
            FloatBallHelper.FLOAT_URL = queryBase(data.menu);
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

    /** 悬浮球页面地址：FloatBallHelper 在其后直接拼 "token=..." */
    private static String queryBase(String url) {
        if (Kits.Empty.check(url) || url.endsWith("?") || url.endsWith("&")) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?");
    }

    private static <T> List<T> copy(List<T> list) {
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }
}
