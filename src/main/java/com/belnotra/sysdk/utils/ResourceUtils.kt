/*
 * Resolves resource ids at run time from a name and a type in the host app's package, for views,
 * drawables, layouts, colors and styles.
 */
package com.belnotra.sysdk.utils

import android.content.Context

/**
 * 按名称查找资源id（SDK不带R类）
 */
object ResourceUtils {

    @JvmStatic
    fun getViewId(context: Context, name: String): Int = getId(context, name, "id")

    @JvmStatic
    fun getDrawableId(context: Context, name: String): Int = getId(context, name, "drawable")

    @JvmStatic
    fun getLayoutId(context: Context, name: String): Int = getId(context, name, "layout")

    @JvmStatic
    fun getColorId(context: Context, name: String): Int = getId(context, name, "color")

    @JvmStatic
    fun getStyleId(context: Context, name: String): Int = getId(context, name, "style")

    /**
     * getIdentifier returns 0 when no resource has that name and type, so callers must check for 0
     * before inflating a layout or finding a view with the result.
     */
    private fun getId(context: Context, name: String, type: String): Int =
        context.resources.getIdentifier(name, type, context.packageName)
}
