/*
 * Marks the entity's gift as read, then refreshes the floating view's new-info display if that
 * view exists.
 */
package com.belnotra.sysdk.ui.user

import com.belnotra.sysdk.entity.RedPointNewEntity
import com.belnotra.sysdk.manager.FloatViewManager

class ReadGiftAction(private val entity: RedPointNewEntity) : ()->Unit {
    override fun invoke() {
        entity.readGift()
        FloatViewManager.getInstance().floatView?.handleNewInfoUI()
    }
}
