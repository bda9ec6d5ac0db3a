/*
 * Groups a nullable gift list with non-null classify tabs and an integer count.
 */
package com.belnotra.sysdk.entity

data class GiftDataEntity(
    val list: List<GiftEntity>?,
    val classify:List<GiftTabEntity>,
    val count :Int)
