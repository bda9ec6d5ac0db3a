/*
 * Applies a refreshed platform-coin balance to the pay screen, only after it has loaded.
 */
package com.belnotra.sysdk.ui.pay

import com.belnotra.sysdk.utils.ToastUtils

class RefreshPlatCoinSuccess(private val outer: RefreshPlatCoinRequest) : (Int) -> Unit {
    override fun invoke(platCoinNum: Int) {
        if (outer.activity.mLoadSuccess) {
            if (outer.showToast) {
                ToastUtils.showToast(outer.activity, "刷新成功")
            }
            outer.activity.mTvPlatCoinNum.text =
                "(余额${platCoinNum}元)"
            outer.activity.mPayInitEntity.platform_money = platCoinNum
            // Coins can pay only if the balance covers the real amount: a balance of 10 against 10
            // passes, 9 fails.
            outer.activity.mPlatCoinEnoughToPay =
                outer.activity.mPayInitEntity.platform_money >= outer.activity.mRealPayMoney
        }
    }
}
