/*
 * Carries payment setup data and derives, from the available_pay_type codes, which payment options
 * should be shown.
 */
package com.belnotra.sysdk.entity

import java.io.Serializable

// 初始化充值，支付方式: 1：支付宝扫码支付 2：支付宝 3：微信扫码支付 4：微信h5 10：平台币
data class PayInitEntity(
    val voucher_num: Int,
    //可用平台币
    var platform_money: Int,
    val nick_name: String,
    val is_card: Boolean,
    val username: String,
    val available_pay_type: MutableList<Int>,
    //可用代金卷
    val voucher_list: MutableList<Voucher>,
    val card: List<SMCEntity>,
    var pay_platform_money: Int
): Serializable {
    /**
     * Each getter checks the list again on every read, so later changes to the mutable list show
     * up at once.
     */
    val platCoinVisible get() = available_pay_type.contains(10)

    val wechatVisible get() = available_pay_type.contains(4)

    val wechatQrVisible get() = available_pay_type.contains(3)

    val aliVisible get() = available_pay_type.contains(2)

    /**
     * Codes other than these five turn on no flag, and an empty list hides every option.
     */
    val aliQrVisible get() = available_pay_type.contains(1)
}
