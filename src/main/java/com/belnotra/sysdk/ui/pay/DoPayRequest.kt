/*
 * Places a payment order. When invoked with a request executor, it shows a loading dialog and
 * turns off the default error toast. It then sends the pay call built from the activity's current
 * pay state. Success and error handlers are registered last, and each receives this object.
 */
package com.belnotra.sysdk.ui.pay

import com.belnotra.sysdk.entity.PayEntity
import com.belnotra.sysdk.http.Network
import com.belnotra.sysdk.http.RetrofitClient
import com.belnotra.sysdk.utils.MD5Util

class DoPayRequest(val activity: PayDialogActivity, private val sign: String) :
    (Network.Execute<PayEntity>) -> Unit {
    override fun invoke(req: Network.Execute<PayEntity>) {

        req.setShowDialog(true)
        //有自定义处理
        req.setShowErrorToast(false)
        req.request(activity, RetrofitClient.api.pay(
            payMoney = activity.mRealPayMoney.toString(),
            productID = activity.mPayParams.productID,
            productName = activity.mPayParams.productNAME,
            serverName = activity.mPayParams.serverNAME,
            serverID = activity.mPayParams.serverID,
            totalPayment = activity.mPayParams.origPrice.toString(),
            extension = activity.mPayParams.extension,
            couponId = activity.mCouponId,
            couponAmount = activity.mCouponMoney.toString(),
            sign = MD5Util.getMD5(sign),
            roleId = activity.mPayParams.roleID,
            roleName = activity.mPayParams.roleNAME,
            payChannel = activity.mCurrentPayType.toString(),
            payFrom = "1",
            discount_amount = activity.mPayParams.discountMoney.toFloat()
        ))
        //下单成功
        req.onSuccess(DoPaySuccessCallback(this))
        //支付失败，账号实名制异常
        req.onError(DoPayErrorCallback(this))
    }
}
