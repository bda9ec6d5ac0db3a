/*
 * Real-name verification result hooks; success passes a name and an ID card string.
 */
package com.belnotra.sysdk.callback

/**
 * 实名认证回调，由游戏实现
 */
interface VerifyNameCallback {

    fun onSuccess(name: String, idCard: String)

    fun onFailed()
}
