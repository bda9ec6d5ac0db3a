/*
 * Starts the channel's splash activity by class name for a result, passing the channel info in the
 * channel_info extra.
 */
package com.zalbetro.sdk.manager.util;

import android.app.Activity;
import android.content.Intent;

/**
 * 跳转渠道闪屏页
 */
public class IntentUtils {

    public static final String CHANNEL_SPLASH_ACTIVITY = "com.zalbetro.sdk.channel.SplashActivity";

    public static final int CHANNEL_SPLASH_REQUEST = 193;

    /**
     * 渠道没有闪屏页时抛出 ClassNotFoundException
     */
    public static void startSplashActivity(Activity activity, String channelInfo) throws ClassNotFoundException {
        // The class is resolved by name at run time, so a build without that activity fails here
        // rather than at compile time.
        Intent intent = new Intent(activity, Class.forName(CHANNEL_SPLASH_ACTIVITY));
        intent.putExtra("channel_info", channelInfo);
        // The result returns to the caller's onActivityResult under request code 193.
        activity.startActivityForResult(intent, CHANNEL_SPLASH_REQUEST);
    }
}
