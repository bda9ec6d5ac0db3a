package com.belnotra.sysdk.entity

/**
 * 最新角标的活动ids
 */
data class RedPointEntity(val is_new_id: String)
