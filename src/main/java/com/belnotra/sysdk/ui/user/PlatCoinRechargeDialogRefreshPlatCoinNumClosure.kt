package com.belnotra.sysdk.ui.user

import android.widget.TextView
import com.belnotra.sysdk.http.Network
import com.belnotra.sysdk.http.RetrofitClient

class PlatCoinRechargeDialogRefreshPlatCoinNumClosure(
    private val dialog: PlatCoinRechargeDialog,
    private val sign: String
) : (Network.Execute<Int>) -> Unit {

    override fun invoke(it: Network.Execute<Int>) {
        it.showErrorToast = false
        it.showDialog = false
        it.request(dialog.mActivity, RetrofitClient.api.refreshPlatCoin(sign = sign))
        it.onSuccess { data ->
            dialog.findView<TextView>("mw_tv_plat_coin_num").text = data.toString()
        }
    }
}
