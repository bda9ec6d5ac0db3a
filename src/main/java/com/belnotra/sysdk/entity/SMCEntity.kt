/*
 * Holds one card offer's fields as a Serializable data class, with checks that map cards_type
 * values 1 through 4 to week, month, season and year types.
 */
package com.belnotra.sysdk.entity

import java.io.Serializable

data class SMCEntity(
    val id: String,
    val goods_name: String,
    val expire_time: String,
    val description: String,
    val content: String,
    val price: String,
    val create_time: Long,
    val update_time: Long,
    val is_show: Int,
    val operator_user_id: String,
    val is_del: String,
    val cards_type: Int,
    val first_send_currency: Int,
    val day_send_currency: Int,
    val amounts: String
):Serializable {

    /**
     * Week and month are properties, season and year are functions; any other cards_type value
     * matches none of them.
     */
    val isWeekType get() = cards_type == 1

    val isMonthType get() = cards_type == 2

    fun isSeasonType() = cards_type == 3

    fun isYearType() = cards_type == 4
}
