/*
 * Stores the channel name, the third-party user ID and the order creation time as strings through
 * PreferUtils. PreferUtils.openFile must run first. Getters return "" when nothing was saved.
 */
package com.melnetix.util;

/**
 * 渠道相关的持久化数据
 */
public class DataUtils {

    public static void setChannelName(String channelName) {
        PreferUtils.put("channelName", channelName);
    }

    public static String getChannelName() {
        return PreferUtils.getString("channelName", "");
    }

    public static void setThirdUserId(String thirdUserId) {
        PreferUtils.put("thirdUserId", thirdUserId);
    }

    public static String getThirdUserId() {
        return PreferUtils.getString("thirdUserId", "");
    }

    public static void putOrderCreateTime(String time) {
        PreferUtils.put("orderCreateTime", time);
    }
}
