/*
 * Minimal activity reference carrying just its string id.
 */
package com.belnotra.sysdk.entity

data class ActivityInfo(
    val id: String
)
