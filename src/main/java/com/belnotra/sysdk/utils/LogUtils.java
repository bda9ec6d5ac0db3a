/*
 * Forwards messages to Android Log at debug, info or error level under one shared tag, only while
 * Config.LOG_ENABLE is set.
 */
package com.belnotra.sysdk.utils;

import android.util.Log;

import com.belnotra.sysdk.common.Config;

public class LogUtils {

	public static final String TAG = "BelnoTraGame";
	
	public static void d(String msg) {
		if(Config.LOG_ENABLE) {
			Log.d(TAG, msg);
		}
	}
	
	public static void i(String msg) {
		if(Config.LOG_ENABLE) {
			Log.i(TAG, msg);
		}
	}
	
	public static void e(String msg) {
		if(Config.LOG_ENABLE) {
			Log.e(TAG, msg);
		}
	}
	
}
