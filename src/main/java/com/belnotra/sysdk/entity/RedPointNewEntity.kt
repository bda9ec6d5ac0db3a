package com.belnotra.sysdk.entity

data class RedPointNewEntity(
    val new_activity_id: Int,
    var new_activity_status: Int,
    val new_voucher_id: Int,
    var new_voucher_status: Int,
    val new_package_id: Int,
    var new_package_status: Int
) {

    fun readGift() {
        new_package_status = 1
    }

    fun readActivity() {
        new_activity_status = 1
    }

    fun readVoucher() {
        new_voucher_status = 1
    }

    fun hasNewGift() = new_package_id > 0 && new_package_status == 0

    fun hasNewActivity() = new_activity_id > 0 && new_activity_status == 0

    fun hasNewVoucher() = new_voucher_id > 0 && new_voucher_status == 0

}
