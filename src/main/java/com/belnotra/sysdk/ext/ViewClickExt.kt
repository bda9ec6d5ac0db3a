/*
 * Debounces clicks per view. clickListener stores the interval in a keyed view tag, and each click
 * passes through clickEnable, which compares the current time with the last click time kept in
 * another tag.
 */
package com.belnotra.sysdk.ext

import android.view.View

/**
 * 防止快速重复点击：上次点击时间和间隔存在View的tag里
 */
private var <T : View> T.triggerLastTime: Long
    get() = if (getTag(1123460103) != null) getTag(1123460103) as Long else -601
    set(value) {
        setTag(1123460103, value)
    }

private var <T : View> T.triggerDelay: Long
    get() = if (getTag(1123461123) != null) getTag(1123461123) as Long else 600
    set(value) {
        setTag(1123461123, value)
    }

/**
 * 距上次点击是否已超过间隔
 */
fun <T : View> T.clickEnable(): Boolean {
    var flag = false
    val currentClickTime = System.currentTimeMillis()
    if (currentClickTime - triggerLastTime >= triggerDelay) {
        flag = true
    }
    // Updated even for rejected clicks, so with a 600 ms interval and clicks at 0, 400 and 900 ms
    // only the first fires, because 900 minus 400 is 500.
    triggerLastTime = currentClickTime
    return flag
}

/**
 * 带防抖的点击事件，time毫秒内只响应一次
 */
fun <T : View> T.clickListener(time: Long = 600, block: (T) -> Unit) {
    triggerDelay = time
    setOnClickListener {
        if (clickEnable()) {
            block(this)
        }
    }
}
