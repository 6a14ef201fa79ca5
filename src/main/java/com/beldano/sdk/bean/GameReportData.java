package com.beldano.sdk.bean;

import java.io.Serializable;

/**
 * 游戏关卡数据上报（AwSDK.gameReport），由 SocketHelper 作为 JSON 发给 TCP 服务端。
 * 单机游戏时 serverId、roleId 由 SDK 置为空串。
 */
public class GameReportData implements Serializable {

    public String serverId;//区服id
    public String serverName;//区服名称
    public String roleId;//角色id
    public String roleName;//角色名称
    public int roleLevel;//角色等级
    public String levelId;//关卡id
    public String levelStatus;//关卡状态：start、success、fail
}
