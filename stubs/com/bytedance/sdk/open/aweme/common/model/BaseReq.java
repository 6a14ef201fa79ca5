package com.bytedance.sdk.open.aweme.common.model;

/** Stand-in for the Douyin open SDK's BaseReq (not served here): the type of requests to Douyin. */
public abstract class BaseReq {
}
