package com.bytedance.sdk.open.aweme.common.model;

/**
 * Stand-in for the Douyin open SDK's BaseResp, which no registry serves: Douyin's answer, its type
 * (4 for a share) and its error code (0 success, -2 cancelled, ...) and message.
 */
public abstract class BaseResp {
    public int errorCode;
    public String errorMsg;

    public abstract int getType();
}
