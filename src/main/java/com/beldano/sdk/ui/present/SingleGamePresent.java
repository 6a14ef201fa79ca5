package com.beldano.sdk.ui.present;

import com.beldano.sdk.bean.SdkConfigBean;
import com.beldano.sdk.ui.dialog.QueryPayIndentDialog;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MainLooper;

/** 单机游戏（SDK 配置 arder.is_arder == 1）的设置：数据走 TCP（SocketHelper），断网后可玩 no_network_time 秒。 */
public class SingleGamePresent {

    public static volatile boolean isSingleGame;//是否单机游戏
    public static volatile int noNetworkTime;//单机游戏断网后可继续游戏的秒数

    public static void init(SdkConfigBean.DataBean config) {
        SdkConfigBean.DataBean.ArderBean arder = config == null ? null : config.arder;
        isSingleGame = arder != null && arder.is_arder == 1;
        noNetworkTime = arder == null ? 0 : Math.max(arder.no_network_time, 0);
        LogTool.e("单机游戏：" + isSingleGame + "，断网可玩时间：" + noNetworkTime);
    }

    /** 登录成功后查询断网时本地未确认结果的支付订单 */
    public static void handleNoNetwork() {
        if (!isSingleGame) {
            return;
        }
        MainLooper.getInstance().post(QueryPayIndentDialog::queryLocalPayIndent);
    }
}
