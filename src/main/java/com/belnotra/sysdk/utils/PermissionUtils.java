/*
 * Reports whether the given activity holds the external-storage write permission.
 */
package com.belnotra.sysdk.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;

public class PermissionUtils {
    /**
     * 是否有外部存储写入权限
     */
    public static boolean hasReadStoragePermission(Activity context) {
        boolean result = true;
        // Below API 23, permissions are granted at install, so the check is skipped and true is
        // returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int status = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (status != PackageManager.PERMISSION_GRANTED) {
                result = false;
            }
        }
        return result;
    }
}
