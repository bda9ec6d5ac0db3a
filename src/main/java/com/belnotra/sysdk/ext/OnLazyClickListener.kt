/*
 * Clicks reach onLazyClick only when the view is non-null and its clickEnable() returns true.
 */
package com.belnotra.sysdk.ext

import android.view.View

/**
 * 解决View.OnClickListener 快速点击引起多次触发的问题
 */
interface OnLazyClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        if (v?.clickEnable() == true) onLazyClick(v)
    }

    fun onLazyClick(v: View?)
}
