/*
 * Single game-side hook, taking no arguments, that the SDK invokes on account switch.
 */
package com.belnotra.sysdk.callback

/**
 * 切换账号回调，由游戏实现
 */
interface SwitchAccountCallback {

    fun onSwitchAccount()
}
