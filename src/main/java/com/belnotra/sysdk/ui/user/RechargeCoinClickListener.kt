/*
 * Opens the coin recharge dialog and, when that dialog calls back, has the home dialog fetch its
 * balance again.
 */
package com.belnotra.sysdk.ui.user

import android.view.View
import com.belnotra.sysdk.utils.DialogUtils

internal class RechargeCoinClickListener(private val dialog: FloatHomeDialog) : (View) -> Unit {
    override fun invoke(view: View) {
        DialogUtils.showPlatCoinRechargeDialog(dialog.mActivity) {
            dialog.refreshPlatCoinNum()
        }
    }
}
