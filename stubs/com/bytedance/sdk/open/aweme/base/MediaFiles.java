package com.bytedance.sdk.open.aweme.base;

import java.io.File;
import java.util.List;

/**
 * Part of the Douyin open SDK stand-in: the file check ImageObject and VideoObject share.
 */
final class MediaFiles {

    private MediaFiles() {
    }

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
