package com.belnotra.sysdk.ui.user

import com.belnotra.sysdk.entity.RedPointNewEntity
import com.belnotra.sysdk.manager.FloatViewManager

class GiftListDialogReadGiftClosure1x1(private val entity: RedPointNewEntity) : ()->Unit {
    override fun invoke() {
        entity.readGift()
        val instance = FloatViewManager.getInstance()
        instance.getFloatView()?.handleNewInfoUI()
    }
}
