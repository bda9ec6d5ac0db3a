/*
 * WebView that measures as usual, then clips its height to a cap set through setMaxHeight.
 */
package com.belnotra.sysdk.widget

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

/**
 * 可限制最大高度的WebView
 */
class MaxHeightWebView : WebView {

    private var mMaxHeight = 0

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    /**
     * 最大高度（px），0表示不限制
     */
    fun setMaxHeight(maxHeight: Int) {
        mMaxHeight = maxHeight
        // Requests a new layout so onMeasure runs again and the new cap takes effect.
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Only a positive cap applies, and the width is left unchanged. For example, a measured
        // height of 900 with a cap of 600 becomes 600.
        if (mMaxHeight > 0 && measuredHeight > mMaxHeight) {
            setMeasuredDimension(measuredWidth, mMaxHeight)
        }
    }
}
