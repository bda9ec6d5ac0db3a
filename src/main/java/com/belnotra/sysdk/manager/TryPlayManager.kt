/*
 * Counts down the trial-play time left and, when it runs out, shows a dialog offering to exit or
 * to open real-name verification. The timer lives in object state so release can cancel it, and
 * choosing exit runs exitGame, which reports going offline and then exits through a registered
 * callback or the default.
 */
package com.belnotra.sysdk.manager

import android.os.CountDownTimer
import com.belnotra.sysdk.common.Config
import com.belnotra.sysdk.common.java.ContextProvider
import com.belnotra.sysdk.common.java.SdkConstants
import com.belnotra.sysdk.callback.CallbackManager
import com.belnotra.sysdk.database.UserHelper
import com.belnotra.sysdk.http.Network
import com.belnotra.sysdk.http.RetrofitClient
import com.belnotra.sysdk.ui.base.BaseDialog
import com.belnotra.sysdk.utils.AppUtils
import com.belnotra.sysdk.utils.DeviceConstant
import com.belnotra.sysdk.utils.DialogUtils
import com.belnotra.sysdk.utils.LogUtils
import com.belnotra.sysdk.utils.MD5Util

object TryPlayManager {

    private var mCountDownTimer: CountDownTimer? = null

    /***
     * @param second 已经玩了多久
     */
    fun startTryPlayCountdown(second: Int) {
        val tryPlayDuration = Config.initEntity?.try_play_duration ?: 1f
        // The duration is in hours, so with the default 1 hour and 600 seconds played this gives
        // (3600 − 600) × 1000 = 3,000,000 ms.
        val mill = (tryPlayDuration * 60 * 60 - second).toLong() * 1000
        LogUtils.i("startTryPlayCountdown:玩了多久->$second")
        LogUtils.i("startTryPlayCountdown:倒计时${mill}毫秒")
        mCountDownTimer = object : CountDownTimer(mill, 1000) {
            override fun onTick(millisUntilFinished: Long) {

            }

            override fun onFinish() {
                DialogUtils.showCommonDialog2(
                    ContextProvider.context,
                    "试玩模式结束",
                    "你已经试玩超过${Config.initEntity?.try_play_duration}小时，根据国家规定，需要进行实名登记才能继续玩游戏，请进行实名登记。",
                    "退出游戏", "去认证", { _, dialog ->
                        exitGame(dialog)
                    },
                    { _, dialog ->
                        dialog.dismissAllowingStateLoss()
                        DialogUtils.showRealNameDialog(ContextProvider.context, null, 2, false)
                    })
            }
        }
        mCountDownTimer?.start()
    }

    internal fun exitGame(dialog: BaseDialog) {
        // The sign is the MD5 of the query-style parameters with the client key appended directly
        // after them; a null user field appears in it as the text "null".
        val sign = MD5Util.getMD5(
            "uid=${UserHelper.userInfo?.uid}&app_uid=${UserHelper.smallUserInfo?.app_uid}&token=${UserHelper.userInfo?.token}&appid=${SdkConstants.APP_ID}&system=1&machine_code=${DeviceConstant.mathine_code}${SdkConstants.CLIENT_KEY}"
        )
        Network.request {
            onCodeSuccess {
                // The dialog closes and the game exits only after the offline report returns a
                // success code.
                dialog.dismissAllowingStateLoss()
                val exitGameCallback = CallbackManager.instance.exitGameCallback
                if (exitGameCallback != null) {
                    exitGameCallback.onExitGame()
                } else {
                    AppUtils.exitGame()
                }
            }
            request(ContextProvider.context, RetrofitClient.api.reportOffline(sign = sign))
        }
    }

    @JvmStatic
    fun release() {
        mCountDownTimer?.cancel()
        // Clearing the field after cancelling makes a repeated release do nothing.
        mCountDownTimer = null
    }
}
