package com.bytedance.sdk.open.aweme.common.model;

/**
 * Stand-in for the Douyin open SDK's BaseReq, which no registry serves: the common type of the
 * requests sent to Douyin (here only Share.Request).
 */
public abstract class BaseReq {
}
