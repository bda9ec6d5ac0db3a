/*
 * Generic response wrapper; data is nullable, so callers must handle its absence.
 */
package com.belnotra.sysdk.entity

data class BaseResp<T>(

    val status: Int,
    val msg: String,
    val data: T?
)
