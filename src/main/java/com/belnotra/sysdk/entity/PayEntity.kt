/*
 * Holds a payment's url, orderID and payType, each kept as a string.
 */
package com.belnotra.sysdk.entity

data class PayEntity(
    val url: String,
    val orderID: String,
    val payType: String
)
