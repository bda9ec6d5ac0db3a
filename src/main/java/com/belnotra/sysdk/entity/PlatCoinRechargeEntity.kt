/*
 * Lists the recharge denomination choices, and explain_text may be null.
 */
package com.belnotra.sysdk.entity

data class PlatCoinRechargeEntity(
    val denomination: List<DenominationEntity>,
    val explain_text: String?
)
