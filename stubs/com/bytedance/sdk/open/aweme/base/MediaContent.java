package com.bytedance.sdk.open.aweme.base;

/**
 * Stand-in for the Douyin open SDK's MediaContent, which no registry serves: holds the images or
 * videos of a share request.
 */
public class MediaContent {
    public IMediaObject mMediaObject;
}
