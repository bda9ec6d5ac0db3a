/*
 * Game-side hooks the SDK invokes when login succeeds or is cancelled.
 */
package com.belnotra.sysdk.callback

import com.belnotra.sysdk.entity.UserInfo

/**
 * 登录回调，由游戏实现
 */
interface LoginCallback {

    /**
     * 小号登录成功，userInfo.uid 为小号 app_uid
     */
    fun onLoginSuccess(userInfo: UserInfo)

    fun onLoginCancel()
}
