/*
 * Game-side payment result hooks; a failure also carries a message string.
 */
package com.belnotra.sysdk.callback

/**
 * 支付回调，由游戏实现
 */
interface PayCallback {

    fun onPaySuccess()

    fun onPayFail(msg: String)
}
