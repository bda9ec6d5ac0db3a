package com.belnotra.sysdk.ui.user

import android.view.View

class GiftListDialogGiftAdapterGetViewClosure2(
    private val adapter: GiftListDialog.GiftAdapter,
    private val position: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        adapter.getGift(position, adapter.giftList[position])
    }
}
