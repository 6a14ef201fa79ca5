package com.beldano.sdk.ui.present;

import com.beldano.sdk.bean.SdkConfigBean;
import com.beldano.sdk.ui.dialog.QueryPayIndentDialog;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MainLooper;

/**
 * 单机游戏（SDK 配置 arder.is_arder == 1）的设置与处理。
 * 单机游戏的玩家数据、配置、广告上报走 TCP（SocketHelper）；断网后还可以玩 arder.no_network_time 秒
 * 才提示联网（见 NetworkReceiver）。取得 SDK 配置后由 SDKConfigPresent 调用 {@link #init}。
 */
public class SingleGamePresent {

    public static volatile boolean isSingleGame;//是否单机游戏
    public static volatile int noNetworkTime;//单机游戏断网后可继续游戏的秒数

    /**
     * 取得 SDK 配置后调用，设置是否单机游戏和断网可玩时间
     */
    public static void init(SdkConfigBean.DataBean config) {
        SdkConfigBean.DataBean.ArderBean arder = config == null ? null : config.arder;
        isSingleGame = arder != null && arder.is_arder == 1;
        noNetworkTime = arder == null ? 0 : Math.max(arder.no_network_time, 0);
        LogTool.e("单机游戏：" + isSingleGame + "，断网可玩时间：" + noNetworkTime);
    }

    /**
     * 登录成功后处理断网时未处理的订单：本地还存着未确认结果的支付订单时，现在查询它的结果
     */
    public static void handleNoNetwork() {
        if (!isSingleGame) {
            return;
        }
        MainLooper.getInstance().post(QueryPayIndentDialog::queryLocalPayIndent);
    }
}
