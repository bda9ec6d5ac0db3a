package com.belnotra.sysdk.callback

/**
 * 退出游戏回调，由游戏实现；未设置时 SDK 直接退出进程
 */
interface ExitGameCallback {

    fun onExitGame()
}
