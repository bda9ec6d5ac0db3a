/*
 * On click, passes its fixed position and the adapter's gift at that index to the adapter's
 * getGift.
 */
package com.belnotra.sysdk.ui.user

import android.view.View

class GetGiftClickListener(
    private val adapter: GiftListDialog.GiftAdapter,
    private val position: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        adapter.getGift(position, adapter.giftList[position])
    }
}
