package com.bytedance.sdk.open.aweme.base;

/** Stand-in for the Douyin open SDK's media object (not served here): checks its files exist. */
public interface IMediaObject {

    boolean checkArgs();
}
