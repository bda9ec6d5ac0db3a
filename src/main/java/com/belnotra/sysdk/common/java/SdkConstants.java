/*
 * Static SDK settings plus channel and screen-size lookups. The lookups read
 * ContextProvider.context, so attachContext must run before any of them is called.
 */
package com.belnotra.sysdk.common.java;

import android.text.TextUtils;

import com.belnotra.sysdk.utils.ChannelUtils;
import com.belnotra.sysdk.utils.ScreenUtils;

public class SdkConstants {

    public  static String APP_ID;
    public  static String CLIENT_KEY;
    public static final String SDK_VERSION = "8.2";
    public static final String SDK_VERSION_CODE= "9";
    public static  final String SYSTEM = "1"; // android
    public  static String PAY_CENTER_URL="";
    public  static String PAY_QUERY_URL="";
    public static int SCREEN_TYPE =1;
    public static String sChannel = "";

    public static String getChannelId() {
        // The channel is cached after the first non-empty result, so an empty lookup is tried
        // again on the next call.
        if (!TextUtils.isEmpty(sChannel)) { return sChannel; }
        sChannel = ChannelUtils.getChannel(ContextProvider.context);
        return sChannel;
    }

    /**
     * Returns the shorter screen side in either orientation, e.g. 1920x1080 or 1080x1920 both give
     * 1080.
     */
    public static int getScreenWith(){
        int screenW = ScreenUtils.getScreenWidth(ContextProvider.context);
        int screenH = ScreenUtils.getScreenHeight(ContextProvider.context);
        return Math.min(screenW,screenH);
    }

    /**
     * Returns the longer side, so 1920x1080 or 1080x1920 both give 1920.
     */
    public static int getScreenHeight(){
        int screenW = ScreenUtils.getScreenWidth(ContextProvider.context);
        int screenH = ScreenUtils.getScreenHeight(ContextProvider.context);
        return Math.max(screenW,screenH);
    }

}
