package com.bytedance.sdk.open.aweme.base;

/**
 * Stand-in for the Douyin open SDK's media object type, which no registry serves: images or
 * videos to share, able to check that what they name exists.
 */
public interface IMediaObject {

    boolean checkArgs();
}
