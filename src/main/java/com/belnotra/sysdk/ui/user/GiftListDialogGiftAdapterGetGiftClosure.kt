package com.belnotra.sysdk.ui.user

import com.belnotra.sysdk.ext.copyToClipboard

class GiftListDialogGiftAdapterGetGiftClosure(
    private val adapter: GiftListDialog.GiftAdapter,
    private val position: Int
) : (String)->Unit {
    // Copies the received gift code and stores it on the matching gift entry
    override fun invoke(it: String) {
        it.copyToClipboard(adapter.dialog.mActivity)
        adapter.dialog.mGiftDataList[position].card = it
        adapter.dialog.mGiftAdapter.notifyDataSetChanged()
    }
}
