package com.bytedance.sdk.open.aweme.share;

import com.bytedance.sdk.open.aweme.base.MediaContent;
import com.bytedance.sdk.open.aweme.common.model.BaseReq;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;

/**
 * Stand-in for the Douyin open SDK's Share, which no registry serves: the share request (the media
 * to share) and Douyin's answer to it (type 4, with errorCode/errorMsg from BaseResp).
 */
public class Share {

    public static class Request extends BaseReq {
        public MediaContent mMediaContent;
    }

    public static class Response extends BaseResp {
        /** Type of a share answer. */
        public static final int TYPE = 4;

        @Override
        public int getType() {
            return TYPE;
        }
    }
}
