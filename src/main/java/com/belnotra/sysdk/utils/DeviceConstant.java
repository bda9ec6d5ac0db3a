/*
 * Supplies device facts: a machine code read once from ANDROID_ID and kept in a static field, plus
 * the maker, model and Android release string from Build.
 */
package com.belnotra.sysdk.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.belnotra.sysdk.common.java.ContextProvider;

/**
 * 设备信息；机器码取自 ANDROID_ID，与 AppTool.getImei 相同
 */
public class DeviceConstant {

    public static String mathine_code = "";

    static String machineCode(Context context) {
        // The lookup runs only while the cached code is empty and a context is given. With a null
        // context the cached value is returned, which may be empty. An empty ANDROID_ID is
        // replaced by a fixed placeholder, so it is not queried again.
        if (TextUtils.isEmpty(mathine_code) && context != null) {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            mathine_code = TextUtils.isEmpty(androidId) ? "0000_0000_0000_0000" : androidId;
        }
        return mathine_code;
    }

    public static String getMathine_code() {
        return machineCode(ContextProvider.context);
    }

    public static String getMAKER() {
        return Build.MANUFACTURER;
    }

    public static String getMODEL() {
        return Build.MODEL;
    }

    public static String getSDK_VERSION() {
        return Build.VERSION.RELEASE;
    }
}
