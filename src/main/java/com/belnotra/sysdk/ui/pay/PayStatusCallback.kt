/*
 * Maps a payment status string to the registered pay callback: exactly "1" reports success, while
 * null or any other value reports failure with "cancel pay".
 */
package com.belnotra.sysdk.ui.pay

import android.webkit.ValueCallback
import com.belnotra.sysdk.callback.CallbackManager

/**
 * 支付状态回调
 */
object PayStatusCallback : ValueCallback<String> {
    override fun onReceiveValue(value: String?) {
        //1支付成功
        if (value != null && value == "1") {
            CallbackManager.getInstance().payCallback?.onPaySuccess()
        } else {
            CallbackManager.getInstance().payCallback?.onPayFail("cancel pay")
        }
    }
}
