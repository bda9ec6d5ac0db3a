/*
 * Finds layout, style and view ids by name in the host app's package.
 */
package com.zalbetro.sdk.manager.util;

import android.content.Context;

/**
 * 按名称查找应用包中的资源
 */
public class ResourceUtils {

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getStyleId(Context context, String name) {
        return getIdentifier(context, name, "style");
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    private static int getIdentifier(Context context, String name, String type) {
        // Looking up by name with the app's package name finds resources merged into the app
        // without its R class. A result of 0 means no match, and it then fails in setContentView
        // or findViewById.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
