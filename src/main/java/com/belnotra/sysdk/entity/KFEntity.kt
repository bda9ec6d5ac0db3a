/*
 * Holds contact channels and working hours; every field may be null.
 */
package com.belnotra.sysdk.entity

data class KFEntity(
    val qq: String?,
    val mobile: String?,
    val wechat: String?,
    val work_time: String?
)
