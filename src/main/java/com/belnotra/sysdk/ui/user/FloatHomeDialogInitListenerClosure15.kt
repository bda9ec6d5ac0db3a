package com.belnotra.sysdk.ui.user

import android.view.View
import com.belnotra.sysdk.utils.DialogUtils
import kotlin.jvm.internal.Lambda

internal class FloatHomeDialogInitListenerClosure15(private val dialog: FloatHomeDialog) : Lambda<Unit>(1), (View) -> Unit {
    override fun invoke(view: View) {
        DialogUtils.showPlatCoinRechargeDialog(this.dialog.mActivity) {
            this@FloatHomeDialogInitListenerClosure15.dialog.refreshPlatCoinNum()
        }
    }
}
