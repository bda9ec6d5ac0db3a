package com.belnotra.sysdk.entity

/**
 * 充值限制
 */
data class RechargeLimit(
    val single_recharge1: String,
    val month_recharge1: String,
    val single_recharge2: String,
    val month_recharge2: String,
    val single_recharge3: String,
    val month_recharge3: String
)
