package com.bytedance.sdk.open.aweme.base;

import java.util.ArrayList;

/**
 * Stand-in for the Douyin open SDK's VideoObject, which no registry serves: the local video files
 * to share; valid when there is at least one and every file exists.
 */
public class VideoObject implements IMediaObject {
    public ArrayList<String> mVideoPaths;

    @Override
    public boolean checkArgs() {
        return MediaFiles.allExist(mVideoPaths);
    }
}
