/*
 * Writes Android log messages only while Config.LOG_ENABLE is true. d and e use the fixed TAG,
 * while i takes the caller's own tag.
 */
package com.belnotra.sysdk.utils

import android.util.Log

import com.belnotra.sysdk.common.Config

/**
 * 日志工具类
 */
object Logger {

    private const val TAG = "BelnoTraSDK"

    @JvmStatic
    fun d(msg: String) {
        if (Config.LOG_ENABLE) Log.d(TAG, msg)
    }

    @JvmStatic
    fun i(tag: String, msg: String) {
        if (Config.LOG_ENABLE) Log.i(tag, msg)
    }

    @JvmStatic
    fun e(msg: String) {
        if (Config.LOG_ENABLE) Log.e(TAG, msg)
    }

}
