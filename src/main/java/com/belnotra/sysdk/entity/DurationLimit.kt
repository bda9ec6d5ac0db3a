package com.belnotra.sysdk.entity

/**
 * 防沉迷时长
 */
data class DurationLimit(
    val weekdays_duration: String,
    val holiday_duration: String,
    val game_start: String,
    val game_end: String
)
