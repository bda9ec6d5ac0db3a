/*
 * Passes a successful pay-initialization result straight to the activity's handlePayInit.
 */
package com.belnotra.sysdk.ui.pay

import com.belnotra.sysdk.entity.PayInitEntity

class PayInitSuccess(private val outer: PayInitRequest) : (PayInitEntity) -> Unit {
    override fun invoke(entity: PayInitEntity) {
        outer.activity.handlePayInit(entity)
    }
}
