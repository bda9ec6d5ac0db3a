package com.belnotra.sysdk.ui.pay

class PlatCoinRechargeRefresh(private val outer: PlatCoinRechargeClickListener) : () -> Unit {
    override fun invoke() {
        outer.outer.refreshPlatCoinNum()
    }
}
