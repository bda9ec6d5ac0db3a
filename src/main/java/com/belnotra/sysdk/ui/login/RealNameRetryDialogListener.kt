/*
 * Button handler that closes its CommonDialog2 and reopens the real-name dialog as a try-play
 * entry with "later" shown, reusing the owner's activity and user.
 */
package com.belnotra.sysdk.ui.login

import android.widget.TextView
import com.belnotra.sysdk.utils.DialogUtils
import com.belnotra.sysdk.widget.CommonDialog2

internal class RealNameRetryDialogListener(private val owner: RealNameDialog):((TextView, CommonDialog2)->Unit) {
	override fun invoke(view: TextView, dialog: CommonDialog2) {
		dialog.dismissAllowingStateLoss()
		DialogUtils.showRealNameDialog(owner.mActivity, owner.mSmallUsername, RealNameDialog.FROM_TRY_PLAY, true)
	}
}
