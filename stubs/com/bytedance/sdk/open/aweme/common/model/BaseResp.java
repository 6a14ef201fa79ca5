package com.bytedance.sdk.open.aweme.common.model;

/** Stand-in for the Douyin open SDK's BaseResp (not served here): Douyin's answer, errorCode 0 = success. */
public abstract class BaseResp {
    public int errorCode;
    public String errorMsg;

    public abstract int getType();
}
