/*
 * Describes one payment record, with money and status stored as strings rather than numbers.
 */
package com.belnotra.sysdk.entity

data class PayHistoryEntity(
    val orderid: String,
    val create_time: String,
    val money: String,
    val productNAME: String,
    val status: String,
)
