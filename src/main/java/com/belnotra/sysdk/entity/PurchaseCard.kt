package com.belnotra.sysdk.entity

/**
 * 上号包日详情
 */
data class PurchaseCard(
    val img_url: String,
    val name: String,
    val receive_status: Int, //1已领取
    val expire: Long
) {
    val isReceive get() = receive_status == 1
}
