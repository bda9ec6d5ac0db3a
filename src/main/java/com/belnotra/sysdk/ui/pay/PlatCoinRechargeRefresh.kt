/*
 * Dismiss callback that reloads the activity's platform-coin balance.
 */
package com.belnotra.sysdk.ui.pay

class PlatCoinRechargeRefresh(private val clickListener: PlatCoinRechargeClickListener) : () -> Unit {
    override fun invoke() {
        clickListener.activity.refreshPlatCoinNum()
    }
}
