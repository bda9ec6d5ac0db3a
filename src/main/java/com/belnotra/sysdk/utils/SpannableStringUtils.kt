/*
 * Builds styled text piece by piece. The Builder holds one pending piece and an optional color.
 * Each append or create first commits the pending piece to a SpannableStringBuilder, and colors it
 * only if a color was set since the last commit. A color set after getBuilder(text) or
 * append(text) therefore applies to that text, and create must come last so the final piece is
 * committed.
 */
package com.belnotra.sysdk.utils

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan

/**
 * 分段设置样式的SpannableString：getBuilder(text).append(text).setForegroundColor(color).create()
 */
object SpannableStringUtils {

    @JvmStatic
    fun getBuilder(text: CharSequence): Builder = Builder(text)

    class Builder internal constructor(private var text: CharSequence) {

        private var foregroundColor: Int? = null
        private val builder = SpannableStringBuilder()

        /**
         * 设置当前这一段的前景色
         */
        fun setForegroundColor(color: Int): Builder {
            foregroundColor = color
            return this
        }

        fun append(text: CharSequence): Builder {
            setSpan()
            this.text = text
            return this
        }

        fun create(): SpannableStringBuilder {
            setSpan()
            return builder
        }

        private fun setSpan() {
            val start = builder.length
            builder.append(text)
            foregroundColor?.let {
                builder.setSpan(ForegroundColorSpan(it), start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            // Clearing the color after each commit limits it to one piece, so later pieces stay
            // uncolored without a reset call.
            foregroundColor = null
        }
    }
}
