/*
 * Button handler that runs the owner's small-platform login, which closes this CommonDialog2 on
 * success.
 */
package com.belnotra.sysdk.ui.login

import android.widget.TextView
import com.belnotra.sysdk.widget.CommonDialog2

internal class SmallUsernameLoginDialogListener(private val owner: RealNameDialog): ((TextView, CommonDialog2) -> Unit) {
	override fun invoke(view: TextView, dialog: CommonDialog2) {
		owner.smallUsernameLogin(dialog)
	}
}
