/*
 * Reads manifest meta-data for the running package and formats a one-line device description.
 */
package com.melnetix.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

/**
 * 系统与应用信息
 */
public class SystemUtils {

    /**
     * 读取 AndroidManifest 中的 meta-data，数字值也按字符串返回
     */
    public static String getMetaData(String key, Context context) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // A lookup exception, a missing bundle or a missing key all yield "". Numeric values
            // come back through String.valueOf, so 123 becomes "123", and a key present with a
            // null value gives "null".
            return metaData == null || !metaData.containsKey(key) ? "" : String.valueOf(metaData.get(key));
        } catch (Exception e) {
            return "";
        }
    }

    public static String getDeviceInfo() {
        // Joins the manufacturer and model, the word Android and the release version, separated by
        // single spaces.
        return String.format("%s %s Android %s", Build.MANUFACTURER, Build.MODEL, Build.VERSION.RELEASE);
    }
}
