/*
 * Handles a failed pay-order request by branching on the ApiException code: one code shows a
 * prompt whose confirm button opens the real-name dialog, another shows the anti-addiction dialog,
 * and any other code only toasts the server message.
 */
package com.belnotra.sysdk.ui.pay

import android.widget.TextView
import com.belnotra.sysdk.database.UserHelper
import com.belnotra.sysdk.entity.SmallUsername
import com.belnotra.sysdk.http.exception.ApiException
import com.belnotra.sysdk.utils.DialogUtils
import com.belnotra.sysdk.utils.ToastUtils
import com.belnotra.sysdk.widget.CommonDialog2

class DoPayErrorCallback(private val outer: DoPayRequest) : (ApiException) -> Unit {
    override fun invoke(exception: ApiException) {
        when (exception.code) {
            //未实名
            "44" -> {
                DialogUtils.showCommonDialog2(
                    activity = outer.activity,
                    title = "温馨提示",
                    msg = exception.msg,
                    cancelText = "返回游戏",
                    confirmText = "去认证"
                ) { _: TextView, dialog: CommonDialog2 ->
                    dialog.dismissAllowingStateLoss()
                    // The prompt is dismissed before the real-name dialog opens; if the small-user
                    // or user info is missing, empty strings are passed instead.
                    DialogUtils.showRealNameDialog(
                        outer.activity,
                        SmallUsername(UserHelper.getSmallUserInfo()?.app_uid ?: "",
                            UserHelper.getUserInfo()?.nick_name ?: "")
                    , 3)
                }
            }
            //未成年
            "77" -> {
                DialogUtils.showAntiAddictionDialog(outer.activity, "温馨提示", exception.msg, true)
            }
            else -> {
                ToastUtils.showToast(outer.activity, exception.msg)
            }
        }
    }
}
