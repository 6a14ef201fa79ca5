package com.bytedance.sdk.open.aweme.base;

/** Stand-in for the Douyin open SDK's MediaContent (not served here): the media of a share. */
public class MediaContent {
    public IMediaObject mMediaObject;
}
