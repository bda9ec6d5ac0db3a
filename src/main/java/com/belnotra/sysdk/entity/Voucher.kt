/*
 * Holds one voucher record as received, with integer flags turned into boolean views for received,
 * used and first-payment type.
 */
package com.belnotra.sysdk.entity

import java.io.Serializable

/**
 * Only isClick can change after construction; each derived flag checks for exactly 1, so 0 or any
 * other code reads as false.
 */
data class Voucher(
    val id: String,
    val receive_time: Long,
    val use_time: Long,
    val end_time: Long,
    val money: Int,
    val order_money: Float,
    val type: Int,// 1,充值返还(首冲)礼券
    val remark: String,
    val validity: String,
    val create_time: String,
    val order_text: String,
    val type_text: String,
    val remark_text: String,
    val is_use: Int,
    val is_receive: Int,
    val game_name: String,
    val game_id: String,
    var isClick: Boolean
) : Serializable {
    /**
     * 是否领取
     */
    val isReceive: Boolean get() = is_receive == 1

    /**
     * 是否使用
     */
    val isUse: Boolean get() = is_use == 1

    /**
     * 是否是首冲礼券
     */
    val isFirstPayVoucher: Boolean get() = type == 1
}
