package com.bytedance.sdk.open.aweme.base;

import java.util.ArrayList;

/** Stand-in for the Douyin open SDK's VideoObject (not served here): the local videos to share. */
public class VideoObject implements IMediaObject {
    public ArrayList<String> mVideoPaths;

    @Override
    public boolean checkArgs() {
        return ImageObject.allExist(mVideoPaths);
    }
}
