/*
 * Refreshes the platform coin balance with a sign given by the caller. The loading dialog follows
 * showLoadingDialog and the error toast is always off. Success goes to RefreshPlatCoinSuccess,
 * which receives this object with its flags.
 */
package com.belnotra.sysdk.ui.pay

import com.belnotra.sysdk.http.Network
import com.belnotra.sysdk.http.RetrofitClient

class RefreshPlatCoinRequest(val activity: PayDialogActivity,
                             val showLoadingDialog: Boolean,
                             val sign: String,
                             val showToast: Boolean) : (Network.Execute<Int>) -> Unit {
    override fun invoke(req: Network.Execute<Int>) {
        req.setShowErrorToast(false)
        req.setShowDialog(showLoadingDialog)
        req.request(
            activity,
            RetrofitClient.api.refreshPlatCoin(
                sign = sign
            )
        )
        req.onSuccess(RefreshPlatCoinSuccess(this))
    }
}
