package com.beldano.sdk.bean;

import java.io.Serializable;

/** 游戏广告上报数据（AwSDK.adReport），由 SocketHelper 作为 JSON 发给 TCP 服务端。 */
public class AdReportData implements Serializable {

    public String adPlatform;//广告平台
    public String adType;//广告类型：激励视频、插屏、banner 等
    public String adPosition;//游戏内的广告位
    public String adStatus;//广告状态：show、click、close、reward 等
}
