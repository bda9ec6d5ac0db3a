/*
 * Fetches pay initialisation data for the original price without a loading dialog. PayInitSuccess
 * and PayInitError, each given this object, are registered before the request is sent.
 */
package com.belnotra.sysdk.ui.pay

import com.belnotra.sysdk.entity.PayInitEntity
import com.belnotra.sysdk.http.Network
import com.belnotra.sysdk.http.RetrofitClient

class PayInitRequest(val activity: PayDialogActivity, private val sign: String) :
    (Network.Execute<PayInitEntity>) -> Unit {
    override fun invoke(req: Network.Execute<PayInitEntity>) {
        req.setShowDialog(false)
        req.onSuccess(PayInitSuccess(this))
        req.onError(PayInitError(this))

        req.request(
            activity,
            RetrofitClient.api.payInit(
                amount = activity.mPayParams.origPrice.toString(),
                sign = sign
            )
        )
    }
}
