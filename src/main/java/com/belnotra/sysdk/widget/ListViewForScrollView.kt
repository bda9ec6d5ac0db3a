/*
 * A ListView that measures to the full height of all its rows, so it can sit inside a ScrollView.
 */
package com.belnotra.sysdk.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ListView

/**
 * 嵌在ScrollView中的ListView，显示全部条目
 */
class ListViewForScrollView : ListView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // AT_MOST with Int.MAX_VALUE shr 2 gives an effectively unbounded height. The shift keeps
        // the size within the 30 bits a MeasureSpec has beside its mode bits.
        val expandSpec = MeasureSpec.makeMeasureSpec(Int.MAX_VALUE shr 2, MeasureSpec.AT_MOST)
        super.onMeasure(widthMeasureSpec, expandSpec)
    }
}
