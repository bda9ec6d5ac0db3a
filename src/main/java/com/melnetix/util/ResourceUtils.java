/*
 * Shared static Context for channel resource lookup; it stays null until something assigns it.
 */
package com.melnetix.util;

import android.content.Context;

/**
 * 渠道资源查找所用的上下文
 */
public class ResourceUtils {
    public static Context mContext;
}
