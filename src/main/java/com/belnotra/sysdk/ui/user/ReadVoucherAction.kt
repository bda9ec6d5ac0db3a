/*
 * Invoked as a function, it marks the entity's voucher as read, then refreshes the shared floating
 * view's new-info display when one exists.
 */
package com.belnotra.sysdk.ui.user

import com.belnotra.sysdk.entity.RedPointNewEntity
import com.belnotra.sysdk.manager.FloatViewManager

internal class ReadVoucherAction(private val entity: RedPointNewEntity) : () -> Unit {
    override fun invoke() {
        entity.readVoucher()
        FloatViewManager.getInstance().floatView?.handleNewInfoUI()
    }
}
