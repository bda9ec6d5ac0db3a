/*
 * When pay initialization fails, turns the state label into a retry button and reports the
 * combined error messages.
 */
package com.belnotra.sysdk.ui.pay

import android.view.View
import com.belnotra.sysdk.http.exception.ApiException
import com.belnotra.sysdk.utils.LogUtils

class PayInitError(private val outer: PayInitRequest) : (ApiException) -> Unit {
    override fun invoke(exception: ApiException) {
        outer.activity.mTvState.apply {
            isEnabled = true
            text = "加载失败，点击重新加载"
            setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Disabling the label before calling payInit again blocks repeat taps until a
                    // later failure re-enables it.
                    outer.activity.mTvState.text = "加载中,请稍候..."
                    outer.activity.mTvState.isEnabled = false
                    outer.activity.payInit()
                }
            })
        }
        val content = "${exception.msg}===>${exception.originalErrMsg}"
        LogUtils.i("payInitError:$content")
        outer.activity.submitPayError(content)
    }
}
