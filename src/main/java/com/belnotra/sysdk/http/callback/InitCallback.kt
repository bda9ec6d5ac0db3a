/*
 * Game-side SDK initialization result hooks; a failure also carries a message string.
 */
package com.belnotra.sysdk.http.callback

/**
 * 初始化回调，由游戏实现
 */
interface InitCallback {

    fun onSuccess()

    fun onFailed(msg: String)
}
