package com.belnotra.sysdk.ui.pay

import android.view.View
import com.belnotra.sysdk.utils.DialogUtils

class PlatCoinRechargeClickListener(val outer: PayDialogActivity) : (View) -> Unit {
    override fun invoke(v: View) {
        DialogUtils.showPlatCoinRechargeDialog(
            activity = outer,
            toSmcPage = true,
            goodsPrice = outer.mPayParams.origPrice.toFloat(),
            payInitEntity = outer.mPayInitEntity,
            onDismiss = PlatCoinRechargeRefresh(this)
        )
    }
}
