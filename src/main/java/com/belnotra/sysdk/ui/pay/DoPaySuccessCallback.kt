/*
 * Stores the returned order id on the pay activity, then loads the returned payment URL.
 */
package com.belnotra.sysdk.ui.pay

import com.belnotra.sysdk.entity.PayEntity

class DoPaySuccessCallback(private val outer: DoPayRequest) : (PayEntity) -> Unit {
    override fun invoke(payEntity: PayEntity) {
        //拿到返回数据后 加载支付页面
        outer.activity.mOrderId = payEntity.orderID
        outer.activity.loadPayUrl(payEntity.url)
    }
}
