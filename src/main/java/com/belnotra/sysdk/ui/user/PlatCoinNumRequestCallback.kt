/*
 * Sets up a request that refreshes the platform-coin balance using the given sign. On success, it
 * writes the returned count into the dialog's coin text view.
 */
package com.belnotra.sysdk.ui.user

import android.widget.TextView
import com.belnotra.sysdk.http.Network
import com.belnotra.sysdk.http.RetrofitClient

class PlatCoinNumRequestCallback(
    private val dialog: PlatCoinRechargeDialog,
    private val sign: String
) : (Network.Execute<Int>) -> Unit {

    override fun invoke(request: Network.Execute<Int>) {
        // Turns off the error toast and loading dialog for this refresh.
        request.showErrorToast = false
        request.showDialog = false
        request.request(dialog.mActivity, RetrofitClient.api.refreshPlatCoin(sign = sign))
        request.onSuccess { data ->
            dialog.findView<TextView>("mw_tv_plat_coin_num").text = data.toString()
        }
    }
}
