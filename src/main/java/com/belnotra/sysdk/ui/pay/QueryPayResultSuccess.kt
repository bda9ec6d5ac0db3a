/*
 * Handles a pay query response: only when data is present and paySuccess is true does it load the
 * returned url in the task's activity.
 */
package com.belnotra.sysdk.ui.pay

import com.belnotra.sysdk.entity.BaseResp
import com.belnotra.sysdk.entity.WXPayQueryEntity

class QueryPayResultSuccess(private val task: QueryPayResultTask) : (BaseResp<WXPayQueryEntity>) -> Unit {
    override fun invoke(resp: BaseResp<WXPayQueryEntity>) {
        resp.data?.let {
            if (it.paySuccess) {
                //支付成功加载支付链接
                task.activity.loadPayUrl(it.url)
            }
        }
    }
}
