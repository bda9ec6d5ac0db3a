/*
 * Groups an app_name and a count string with a list of PayHistoryEntity records.
 */
package com.belnotra.sysdk.entity

data class PayDataEntity(
    val app_name: String,
    val count: String,
    val list: List<PayHistoryEntity>
)
