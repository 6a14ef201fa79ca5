/*
 * One static check that reports whether images may be saved to shared storage, and returns true on
 * API 29 and above without looking at permissions.
 */
package com.beldano.sdk.util.permissions;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;

/** 权限检查工具。 */
public class XXPermissionUtils {

    /** 能否把图片存入相册：Android 10 起经 MediaStore 写入无需权限。 */
    public static boolean hasStoragePermission(Context context) {
        // Passing this process's pid and uid checks the app itself, so below Q only a granted
        // WRITE_EXTERNAL_STORAGE gives true.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                || context.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Process.myPid(), Process.myUid())
                == PackageManager.PERMISSION_GRANTED;
    }
}
