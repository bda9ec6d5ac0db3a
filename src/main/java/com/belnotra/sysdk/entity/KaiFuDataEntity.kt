/*
 * Wraps a possibly null list of KaiFuEntity items with a separate count.
 */
package com.belnotra.sysdk.entity

data class KaiFuDataEntity(
    val list: List<KaiFuEntity>?,
    val count: Int
)
