/*
 * Carries a notice record with id, title, qq, content and add_time, all strings.
 */
package com.belnotra.sysdk.entity

data class NoticeEntity(
    val id: String,
    val title: String,
    val qq: String,
    val content: String,
    val add_time: String
)
