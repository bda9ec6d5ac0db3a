/*
 * Handles a click on the real-name dialog by choosing the next step from the dialog's mFrom value.
 * 4 goes straight to the small-username login, 6 closes the dialog and reports failure to any
 * registered verify-name callback, and 7 logs the user out and reopens the login dialog. Any other
 * value normally continues to the small-username login. In visitor mode, though, a user who is not
 * real-named first sees the trial-mode notice, whose two buttons lead to retrying verification or
 * to that same login.
 */
package com.belnotra.sysdk.ui.login

import android.view.View

import com.belnotra.sysdk.callback.CallbackManager
import com.belnotra.sysdk.common.Config
import com.belnotra.sysdk.database.UserHelper
import com.belnotra.sysdk.utils.DialogUtils

class RealNameDialogInitListener(private val dialog: RealNameDialog) : (View) -> Unit {

    override fun invoke(view: View) {
        when (dialog.mFrom) {
            4 -> {
                dialog.smallUsernameLogin()
            }
            6 -> {
                dialog.dismissAllowingStateLoss()
                val callback = CallbackManager.instance.verifyNameCallback
                // The safe call means nothing is reported when no verify-name callback has been
                // registered.
                callback?.onFailed()
            }
            7 -> {
                // The user is cleared before the login dialog opens, so the new dialog starts with
                // no signed-in account.
                UserHelper.logout()
                DialogUtils.showLoginDialog(dialog.mActivity)
                dialog.dismissAllowingStateLoss()
            }
            else -> {
                if (Config.VISITOR_MODEL) {
                    val userInfo = UserHelper.getUserInfo()
                    userInfo?.apply {
                        if (isNotRealName()) {
                            dialog.dismissAllowingStateLoss()
                            DialogUtils.showCommonDialog2(
                                dialog.mActivity,
                                "试玩模式说明",
                                "根据国家规定，未实名用户只能试玩${Config.initEntity?.try_play_duration}小时，期间将限制游戏内消费。",
                                "去认证",
                                "知道了",
                                RealNameRetryDialogListener(dialog),
                                SmallUsernameLoginDialogListener(dialog)
                            )
                            // Returning here skips the smallUsernameLogin below, so the trial
                            // notice replaces the login step instead of stacking on it.
                            return
                        }
                    }
                }
                dialog.smallUsernameLogin()
            }
        }
    }
}
