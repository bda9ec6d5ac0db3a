/*
 * Error callback for pay-result queries; every failure is silently discarded.
 */
package com.belnotra.sysdk.ui.pay

import com.belnotra.sysdk.http.exception.ApiException

//不处理错误
object QueryPayResultIgnoreError : (ApiException) -> Unit {
    override fun invoke(exception: ApiException) {

    }
}
