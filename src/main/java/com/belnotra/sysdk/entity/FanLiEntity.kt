/*
 * Immutable data class holding two string values, rebate and vip.
 */
package com.belnotra.sysdk.entity

data class FanLiEntity(val rebate: String, val vip: String)
