/*
 * When the denomination list fails to load, the state text becomes a tappable retry prompt.
 */
package com.belnotra.sysdk.ui.user

import com.belnotra.sysdk.http.exception.ApiException

class DenominationFailureHandler(private val dialog: PlatCoinRechargeDialog) : (ApiException) -> Unit {
    override fun invoke(exception: ApiException) {
        dialog.mTvState.isEnabled = true
        dialog.mTvState.text = "加载失败，点击重新加载"
        // Tapping the state text retries loading the denomination list
        dialog.mTvState.setOnClickListener {
            dialog.mTvState.text = "加载中,请稍候..."
            // Disabling the text blocks repeat taps while reloading. Another failure runs this
            // handler again and re-enables it.
            dialog.mTvState.isEnabled = false
            dialog.getDenominationList()
        }
    }
}
