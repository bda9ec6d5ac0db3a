/*
 * Recomputes the recharge dialog's amount to pay each time the custom amount text changes: it
 * clears preset selections, parses the typed value and adds any selected card's price.
 */
package com.belnotra.sysdk.ui.user

import com.belnotra.sysdk.ext.TextWatchDsl
import com.belnotra.sysdk.ext.visible

class AmountTextChangedListener(private val dialog: PlatCoinRechargeDialog) : (TextWatchDsl) -> Unit {
    override fun invoke(dsl: TextWatchDsl) {
        dsl.afterTextChanged { text ->
            dialog.resetAllSelectAmountView()
            // Blank or non-numeric text becomes 0, so " 30 " gives 30f and "abc" gives 0f.
            dialog.mDenomination = text?.toString()?.trim()?.toFloatOrNull() ?: 0f
            dialog.mDiscount = 0f

            dialog.mNeedPayAmount =
                if (dialog.mSelectCardEntity != null) dialog.mDenomination + (dialog.mSelectCardEntity?.price?.toFloat() ?: 0f) else dialog.mDenomination

            // Without a card the total prints as a whole number, e.g. ¥30元. With a card priced 6,
            // the float form shows, e.g. ¥36.0元.
            dialog.mTvPlatCoinNeedPayAmount.text = "¥${if (dialog.mSelectCardEntity == null) dialog.mNeedPayAmount.toInt() else dialog.mNeedPayAmount}元"
            if (dialog.mSelectCardEntity != null) {
                dialog.mwTvPaySmcTips.visible()
                dialog.mwTvPaySmcTips.text = "省钱卡费用￥${dialog.mSelectCardEntity?.price}同订单支付"
            }
        }
    }
}
