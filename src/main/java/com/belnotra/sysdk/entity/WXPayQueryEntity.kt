/*
 * Holds a payment query result; status 1 or 2 counts as success.
 */
package com.belnotra.sysdk.entity

data class WXPayQueryEntity(
    val order_status: Int,
    val url: String
) {
    val paySuccess: Boolean
        get() = order_status == 1 || order_status == 2
}
