/*
 * Shows long-duration toast messages, either at the default position or centred on screen, exposed
 * as static methods for Java callers.
 */
package com.belnotra.sysdk.utils

import android.content.Context
import android.view.Gravity
import android.widget.Toast

/**
 * ToastUtil
 */
object ToastUtils {

    @JvmStatic
    fun showToast(context: Context, msg: CharSequence) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG)
                .show()
    }

    @JvmStatic
    fun showCenterToast(context: Context, msg: CharSequence) {

        // Gravity is applied before show(), with zero x and y offsets, so the toast is placed
        // exactly at screen centre.
        Toast.makeText(context, msg, Toast.LENGTH_LONG)
                .apply { setGravity(Gravity.CENTER, 0, 0) }
                .show()
    }

}
