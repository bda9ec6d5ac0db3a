package com.belnotra.sysdk.entity

data class WXPayQueryEntity(
    val order_status: Int,
    val url: String
) {
    fun getPaySuccess(): Boolean {
        return order_status == 1 || order_status == 2
    }
}
