/*
 * Exposes DeviceConstant.machineCode as getImei, static for Java callers.
 */
package com.belnotra.sysdk.utils

import android.app.Activity

object AppTool {

    /**
     * 机器码（基于ANDROID_ID）
     */
    @JvmStatic
    fun getImei(activity: Activity): String = DeviceConstant.machineCode(activity)
}
