package com.belnotra.sysdk.ui.user

import com.belnotra.sysdk.ext.copyToClipboard

class GetGiftSuccess(
    private val adapter: GiftListDialog.GiftAdapter,
    private val position: Int
) : (String)->Unit {
    // Copies the received gift code and stores it on the matching gift entry
    override fun invoke(giftCode: String) {
        giftCode.copyToClipboard(adapter.dialog.mActivity)
        // position indexes mGiftDataList, so that list must not change before this runs.
        adapter.dialog.mGiftDataList[position].card = giftCode
        adapter.dialog.mGiftAdapter.notifyDataSetChanged()
    }
}
