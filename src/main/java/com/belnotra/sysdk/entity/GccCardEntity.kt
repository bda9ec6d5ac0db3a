/*
 * Holds one card record with every field kept as a string, and implements Serializable; four
 * predicates sort the card into a period by its cards_type code.
 */
package com.belnotra.sysdk.entity

import java.io.Serializable

data class GccCardEntity(
    val amounts: String,
    val cards_type: String,
    val classify: String,
    val content: String,
    val create_time: String,
    val day_send_currency: String,
    val description: String,
    val duration_days: String,
    val first_send_currency: String,
    val goods_name: String,
    val id: String,
    val is_del: String,
    val is_show: String,
    val operator_user_id: String,
    val price: String,
    val sort: String,
    val update_time: String,
    val first_str: String,
    val everyday_str: String
) : Serializable{

    /**
     * Each check is an exact string match ("4" year, "3" season, "2" month, "1" week), so any
     * other value, including empty or padded text, matches none.
     */
    fun isYear() = cards_type == "4"
    fun isSeason() = cards_type == "3"
    fun isMonth() = cards_type == "2"
    fun isWeek() = cards_type == "1"
}
