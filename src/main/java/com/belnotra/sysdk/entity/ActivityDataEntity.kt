/*
 * Activity list response: both lists may be null, unlike count.
 */
package com.belnotra.sysdk.entity

data class ActivityDataEntity(

    val list: List<ActivityEntity>?,
    val top: List<ActivityEntity>?,

    val count: Int,

    val is_new_id: String
)
