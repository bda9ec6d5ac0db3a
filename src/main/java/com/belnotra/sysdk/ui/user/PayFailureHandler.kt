/*
 * Chooses the response to a payment failure from its code. "44" shows a two-button prompt that
 * leads to the real-name dialog, "77" shows the anti-addiction dialog, and any other code shows
 * the message as a toast.
 */
package com.belnotra.sysdk.ui.user

import com.belnotra.sysdk.database.UserHelper
import com.belnotra.sysdk.entity.SmallUsername
import com.belnotra.sysdk.http.exception.ApiException
import com.belnotra.sysdk.utils.DialogUtils
import com.belnotra.sysdk.utils.ToastUtils

class PayFailureHandler(private val dialog: PlatCoinRechargeDialog) : (ApiException) -> Unit {
    override fun invoke(exception: ApiException) {
        when (exception.code) {
            "44" -> DialogUtils.showCommonDialog2(
                dialog.mActivity,
                "温馨提示",
                exception.msg,
                "返回游戏",
                "去认证"
            ) { _, commonDialog ->
                commonDialog.dismissAllowingStateLoss()
                // The prompt is dismissed before the real-name dialog opens. Its uid and nickname
                // fall back to empty strings when the user info is absent.
                DialogUtils.showRealNameDialog(
                    dialog.mActivity,
                    SmallUsername(
                        UserHelper.getSmallUserInfo()?.app_uid ?: "",
                        UserHelper.getUserInfo()?.nick_name ?: ""
                    ), 3
                )
            }
            "77" -> DialogUtils.showAntiAddictionDialog(dialog.mActivity, "温馨提示", exception.msg, true)
            else -> ToastUtils.showToast(dialog.mActivity, exception.msg)
        }
    }
}
