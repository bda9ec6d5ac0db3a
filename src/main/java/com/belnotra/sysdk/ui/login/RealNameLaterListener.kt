/*
 * Click handler that closes the real-name dialog, then picks a follow-up step based on its mFrom
 * value.
 */
package com.belnotra.sysdk.ui.login

import android.view.View
import com.belnotra.sysdk.callback.CallbackManager
import com.belnotra.sysdk.utils.DialogUtils

internal class RealNameLaterListener(private val owner: RealNameDialog): ((View)->Unit) {
	override fun invoke(view: View) {
		owner.dismissAllowingStateLoss()
		when(owner.mFrom) {
			RealNameDialog.FROM_LOGIN_FORCE_LOGIN -> DialogUtils.showLoginDialog(owner.mActivity)
			// If no verifyNameCallback is set, this failure goes unreported.
			RealNameDialog.FROM_CP -> CallbackManager.instance.verifyNameCallback?.onFailed()
			else -> owner.smallUsernameLogin()
		}
	}
}
