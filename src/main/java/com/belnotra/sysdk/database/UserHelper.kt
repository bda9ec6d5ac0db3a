/*
 * Holds the logged-in main account and the active small account as process-wide state, and starts
 * or stops the session components around them. loginSuccess stores the main account.
 * smallUsernameLoginSuccess then reads that stored account to build the user passed to the login
 * callback and to choose which timers to start, so loginSuccess must run first. logout clears both
 * fields and releases every manager the small-account login can start.
 */
package com.belnotra.sysdk.database

import com.belnotra.sysdk.callback.CallbackManager
import com.belnotra.sysdk.common.constant.Constant
import com.belnotra.sysdk.common.Config
import com.belnotra.sysdk.entity.SetPwdEntity
import com.belnotra.sysdk.entity.SmallUserInfoEntity
import com.belnotra.sysdk.entity.UserInfo
import com.belnotra.sysdk.manager.FloatViewManager
import com.belnotra.sysdk.manager.PlayGameTaskCountdownManager
import com.belnotra.sysdk.manager.PlayGameTimingManager
import com.belnotra.sysdk.manager.ReportPlayTimeManager
import com.belnotra.sysdk.manager.TryPlayManager

object UserHelper {

    @JvmField
    var userInfo: UserInfo? = null

    @JvmField
    var smallUserInfo: SmallUserInfoEntity? = null

    @JvmStatic
    fun getUserInfo() = userInfo

    @JvmStatic
    fun setUserInfo(userInfo: UserInfo?) {
        this.userInfo = userInfo
    }

    @JvmStatic
    fun getSmallUserInfo() = smallUserInfo

    fun loginSuccess(userInfo: UserInfo) {
        this.userInfo = userInfo
        Constant.HAS_SET_PWD = userInfo.set_password == null
    }

    /**
     * 小号登录成功后，需要调用
     */
    fun smallUsernameLoginSuccess(smallUserInfoEntity: SmallUserInfoEntity) {
        // 保存小号信息
        this.smallUserInfo = smallUserInfoEntity

        // 回调登录成功
        CallbackManager.instance.loginCallback?.onLoginSuccess(createCPUserInfo(smallUserInfoEntity))

        /**
         * 判断是否需要启动试玩计时
         */
        if ((userInfo?.isRealNaming == true || userInfo?.isRealName == true).not()) {
            // Try-play countdown runs only in visitor mode and only when neither real-name flag is
            // true; a null userInfo counts as not real-named.
            if (Config.VISITOR_MODEL) {
                TryPlayManager.startTryPlayCountdown(smallUserInfoEntity.game_duration)
            }
        }

        /**
         * 展示悬浮窗
         */
        FloatViewManager.getInstance().showFloatView()

        /**
         * 开始游戏上报
         */
        ReportPlayTimeManager.start()


        /**
         * 判断是否需要进行时间统计提示
         */
        if (Config.UNDER_AGE_MODEL) {
            // Age 0 is skipped, so 16 starts timing while 0 or 18 does not; with no stored
            // userInfo both tests pass (null != 0, then 0 < 18) and timing starts.
            if (userInfo?.age != 0 && (userInfo?.age ?: 0) < 18) {
                PlayGameTimingManager.start()
            }
        }

        /**
         * 是否需要进行广告活动展示
         */
        if (userInfo?.activity_info != null) {
            if (userInfo?.activity_info?.isComplete == false) {
                PlayGameTaskCountdownManager.start()
            }
        }
    }

    /**
     * 创建 CPUserInfo
     */
    @SuppressWarnings("all")
    private fun createCPUserInfo(smallUserInfoEntity: SmallUserInfoEntity): UserInfo {
        return with(smallUserInfoEntity) {
            // Combines the small account's id, name, mobile and token with the main account's game
            // name, real-name status, age and activity info; the password and list fields get
            // empty values.
            UserInfo(
                app_uid, username, "", mobile, token,
                userInfo?.game_name ?: "",
                mutableListOf(), SetPwdEntity("", ""),
                userInfo?.real_name_status,
                userInfo?.age ?: 0,
                userInfo?.activity_info
            )
        }
    }

    @JvmStatic
    fun logout() {
        userInfo = null
        smallUserInfo = null
        // Release is called on every manager whether or not the login actually started it.
        FloatViewManager.getInstance().hideFloatView()
        TryPlayManager.release()
        ReportPlayTimeManager.release()
        PlayGameTimingManager.release()
        PlayGameTaskCountdownManager.release()
    }

}
