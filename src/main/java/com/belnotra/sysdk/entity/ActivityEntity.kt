/*
 * Serializable activity record whose read state is the only mutable field.
 */
package com.belnotra.sysdk.entity

import java.io.Serializable

data class ActivityEntity(
    val id: String,
    val title: String,
    val add_time: String,
    val start_time: String,
    val level: Int,
    var is_read: Int,
    val content: String,
    val end_time: String
) : Serializable {
    /**
     * True only when is_read is exactly 1.
     */
    val isRead: Boolean
        get() = is_read == 1
}
