package com.bytedance.sdk.open.aweme.base;

import java.util.ArrayList;

/**
 * Stand-in for the Douyin open SDK's ImageObject, which no registry serves: the local image files
 * to share; valid when there is at least one and every file exists.
 */
public class ImageObject implements IMediaObject {
    public ArrayList<String> mImagePaths;

    @Override
    public boolean checkArgs() {
        return MediaFiles.allExist(mImagePaths);
    }
}
