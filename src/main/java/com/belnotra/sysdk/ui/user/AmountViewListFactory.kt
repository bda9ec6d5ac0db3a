/*
 * Each call supplies a new, empty list for amount selection views.
 */
package com.belnotra.sysdk.ui.user

import com.belnotra.sysdk.widget.PlatCoinAmountSelectView

object AmountViewListFactory : () -> ArrayList<PlatCoinAmountSelectView> {
    override fun invoke(): ArrayList<PlatCoinAmountSelectView> {
        return ArrayList()
    }
}
