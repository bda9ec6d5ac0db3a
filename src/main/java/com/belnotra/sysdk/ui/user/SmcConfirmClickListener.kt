/*
 * Applies the card panel's choice on confirm: it clears or stores the selected card, recomputes
 * the amount to pay and its tips, then switches back to the coin-recharge panel.
 */
package com.belnotra.sysdk.ui.user

import android.view.View
import com.belnotra.sysdk.entity.PayInitEntity
import com.belnotra.sysdk.ext.gone
import com.belnotra.sysdk.ext.invisible
import com.belnotra.sysdk.ext.visible
import com.belnotra.sysdk.ui.adapter.SmcAdapter

class SmcConfirmClickListener(
    private val smcAdapter: SmcAdapter,
    private val entity: PayInitEntity,
    private val dialog: PlatCoinRechargeDialog
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // With nothing selected in the adapter, any earlier card is dropped and the card fee is
        // left out of the price.
        if (!smcAdapter.isSelect) {
            dialog.mSelectCardEntity = null
            dialog.mTvSaveMoney.gone()
            dialog.mTvToSmc.visible()
            dialog.mwTvPaySmcTips.gone()
            if (dialog.mEtAmount.text.isNotEmpty()) {
                // A typed amount takes priority over a preset denomination and is shown as a whole
                // number.
                dialog.mDenomination = dialog.mEtAmount.text.toString().toInt().toFloat()
                dialog.mNeedPayAmount = dialog.mDenomination
                dialog.mTvPlatCoinNeedPayAmount.text = "¥${dialog.mNeedPayAmount.toInt()}元"
            } else {
                // The discount counts in tenths: denomination 100 with discount 8 gives 100 × 0.8
                // = 80, and a discount of 0 pays the full denomination.
                dialog.mNeedPayAmount = if (dialog.mDiscount > 0) dialog.mDenomination * (dialog.mDiscount / 10) else dialog.mDenomination
                dialog.mTvPlatCoinNeedPayAmount.text = "¥${dialog.mNeedPayAmount}元"
            }
        } else {
            (entity.card[smcAdapter.selectPosition]).let {
                dialog.mTvSaveMoney.text = if (it.isWeekType) "已选择周卡" else if (it.isMonthType) "已选择月卡" else "已省¥${it.first_send_currency}元"
                dialog.mTvSaveMoney.visible()
                dialog.mTvToSmc.gone()
                dialog.mSelectCardEntity = it
                if (dialog.mEtAmount.text.isNotEmpty()) {
                    val etAmount = dialog.mEtAmount.text.toString().toInt()
                    dialog.mDenomination = dialog.mEtAmount.text.toString().toFloat()
                    // The card price is added to the typed amount, e.g. typed 30 with price 6
                    // gives 36.0.
                    dialog.mNeedPayAmount = etAmount + it.price.toFloat()
                } else {
                    dialog.mNeedPayAmount = (if (dialog.mDiscount > 0) dialog.mDenomination * (dialog.mDiscount / 10) else dialog.mDenomination) + it.price.toFloat()
                }
                dialog.mTvPlatCoinNeedPayAmount.text = "¥${dialog.mNeedPayAmount}元"
                dialog.mTvSmcSelectType.text = if (it.isWeekType) "已选择周卡" else if (it.isMonthType) "已选择月卡" else "已省¥${it.first_send_currency}元"
                dialog.mwTvPaySmcTips.visible()
                dialog.mwTvPaySmcTips.text = "省钱卡费用￥${it.price}同订单支付"
            }
        }
        // Both branches reach this point, so confirming always returns to the recharge content and
        // restores its title.
        dialog.mLlPayCoinContent.visible()
        dialog.mLlSmcContent.invisible()
        dialog.mTvTitle.text = "充值平台币"
    }
}
