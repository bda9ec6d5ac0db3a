/*
 * A Runnable that queries an order's payment result, and does nothing while the activity has no
 * order id.
 */
package com.belnotra.sysdk.ui.pay

import com.belnotra.sysdk.common.java.SdkConstants
import com.belnotra.sysdk.database.UserHelper
import com.belnotra.sysdk.ext.asyncCall
import com.belnotra.sysdk.http.RetrofitClient
import com.belnotra.sysdk.utils.MD5Util

/**
 * 查询支付结果任务
 */
class QueryPayResultTask(val activity: PayDialogActivity) : Runnable {
    override fun run() {
        // The sign hashes "orderID=<id>&token=<token>" with the client key appended directly. With
        // no user or token the token part is empty, e.g. orderID=42&token= followed by the key.
        activity.mOrderId?.let { orderId ->
            val sign = MD5Util.getMD5(
                "orderID=${orderId}&token=${
                    UserHelper.getUserInfo()?.token ?: ""
                }${SdkConstants.CLIENT_KEY}"
            )
            RetrofitClient.api.payQuery(orderID = orderId, sign = sign)
                .asyncCall(
                    success = QueryPayResultSuccess(this),
                    error = QueryPayResultIgnoreError,
                    complete = QueryPayResultNoop
                )
        }
    }
}
