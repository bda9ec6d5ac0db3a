/*
 * Opens the platform-coin recharge dialog with the order's original price and init data, then
 * refreshes the coin balance when that dialog is dismissed.
 */
package com.belnotra.sysdk.ui.pay

import android.view.View
import com.belnotra.sysdk.utils.DialogUtils

class PlatCoinRechargeClickListener(val activity: PayDialogActivity) : (View) -> Unit {
    override fun invoke(v: View) {
        DialogUtils.showPlatCoinRechargeDialog(
            activity = activity,
            toSmcPage = true,
            goodsPrice = activity.mPayParams.origPrice.toFloat(),
            payInitEntity = activity.mPayInitEntity,
            onDismiss = PlatCoinRechargeRefresh(this)
        )
    }
}
