/*
 * Toggles a card's selection in the card list. Tapping the selected row clears it, and tapping
 * another row selects that one. The panel's price and tip texts follow the choice, but the
 * dialog's payment totals are left unchanged.
 */
package com.belnotra.sysdk.ui.user

import android.view.View
import android.widget.AdapterView
import com.belnotra.sysdk.entity.PayInitEntity
import com.belnotra.sysdk.ext.gone
import com.belnotra.sysdk.ext.visible
import com.belnotra.sysdk.ui.adapter.SmcAdapter

class SmcItemClickListener(
    private val smcAdapter: SmcAdapter,
    private val entity: PayInitEntity,
    private val dialog: PlatCoinRechargeDialog
) : AdapterView.OnItemClickListener {
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        if (smcAdapter.selectPosition == position) {
            // -1 marks no selection, and notifyDataSetChanged redraws the rows so the highlight
            // updates.
            smcAdapter.selectPosition = -1
            smcAdapter.notifyDataSetChanged()
            dialog.mTvSmcPayAmount.text = "¥0元"
            dialog.mTvSmcPayValue.text = "省钱卡费用￥0同订单支付"
            dialog.mTvSmcPayValue.gone()
            dialog.mTvSmcSelectType.text = "应付金额："
        } else {
            smcAdapter.selectPosition = position
            smcAdapter.notifyDataSetChanged()
            (entity.card[position]).let {
                dialog.mTvSmcPayAmount.text = "¥${it.price}元"
                dialog.mTvSmcPayValue.text = "省钱卡费用￥${it.price}同订单支付"
                // Week and month cards show their type label, and any other card shows a generic
                // selected label.
                dialog.mTvSmcSelectType.text = if (it.isWeekType) "周卡：" else if (it.isMonthType) "月卡：" else "已选择"
                dialog.mTvSmcPayValue.visible()
            }
        }
    }
}
