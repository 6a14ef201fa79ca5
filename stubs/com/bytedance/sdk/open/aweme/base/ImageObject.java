package com.bytedance.sdk.open.aweme.base;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Douyin open SDK's ImageObject (not served here): the local images to share. */
public class ImageObject implements IMediaObject {
    public ArrayList<String> mImagePaths;

    @Override
    public boolean checkArgs() {
        return allExist(mImagePaths);
    }

    /** Also used by VideoObject. */
    static boolean allExist(List<String> paths) {
        if (paths == null || paths.isEmpty()) {
            return false;
        }
        for (String path : paths) {
            if (path == null || !new File(path).isFile()) {
                return false;
            }
        }
        return true;
    }
}
