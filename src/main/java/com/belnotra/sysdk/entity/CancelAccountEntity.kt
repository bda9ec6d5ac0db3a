/*
 * Tracks account cancellation state; the two derived flags split status 1 by whether expire_time
 * is positive.
 */
package com.belnotra.sysdk.entity

/**
 * cancel_status 状态 :  0 正常  1  已申请注销账号
 * expire_time 过期时间  单位：秒
 */
data class CancelAccountEntity(
    var cancel_status: Int,
    var expire_time: Long
) {

    fun setCancelApply() {
        cancel_status = 1
        // 604800 seconds is seven days, making cancelApply true.
        expire_time = 604800
    }

    /**
     * Keeps expire_time; both flags go false.
     */
    fun setNormal() {
        cancel_status = 0
    }

    fun setCancelChecking() {
        cancel_status = 1
        expire_time = 0
    }

    val cancelChecking: Boolean
        get() = cancel_status == 1 && expire_time <= 0

    val cancelApply: Boolean
        get() = cancel_status == 1 && expire_time > 0
}
