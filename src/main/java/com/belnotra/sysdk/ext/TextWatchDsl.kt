/*
 * Adapts TextWatcher to optional lambdas: each override forwards its arguments to the matching
 * stored function and does nothing while that slot is null. The three setter functions fill the
 * same slots, so setting one twice keeps only the last lambda.
 */
package com.belnotra.sysdk.ext

import android.text.Editable
import android.text.TextWatcher

class TextWatchDsl : TextWatcher {

    /**
     * Each slot stays null until it is assigned directly or through the setter function of the
     * same name below.
     */
    var afterTextChanged: ((Editable?) -> Unit)? = null
    var beforeTextChanged: ((CharSequence?, Int, Int, Int) -> Unit)? = null
    var onTextChanged: ((CharSequence?, Int, Int, Int) -> Unit)? = null

    override fun afterTextChanged(s: Editable?) {
        afterTextChanged?.invoke(s)
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        beforeTextChanged?.invoke(s, start, count, after)
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        onTextChanged?.invoke(s, start, before, count)
    }

    fun afterTextChanged(method: (s: Editable?) -> Unit) {
        afterTextChanged = method
    }

    fun beforeTextChanged(method: (s: CharSequence?, start: Int, count: Int, after: Int) -> Unit) {
        beforeTextChanged = method
    }

    fun onTextChanged(method: (s: CharSequence?, start: Int, before: Int, count: Int) -> Unit) {
        onTextChanged = method
    }
}
