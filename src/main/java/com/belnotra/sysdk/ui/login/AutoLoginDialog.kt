/*
 * Tries a silent login when shown and falls back to the manual login dialog. With a stored auth
 * token and user id it logs in by token; otherwise it replays the username and password of the
 * last user stored in the local database. During the attempt a countdown appears on the
 * switch-account button, which the user can press to abandon the attempt. On success the user goes
 * to UserHelper and the DAO, and the success dialog opens only after the dialog has been up for at
 * least 3000 ms. mLoginStartTimestamp and mHandler link the start of a request to the delayed
 * success step.
 */
package com.belnotra.sysdk.ui.login

import android.os.CountDownTimer
import android.os.Handler
import android.widget.TextView
import com.belnotra.sysdk.common.Config
import com.belnotra.sysdk.common.constant.Constant
import com.belnotra.sysdk.common.java.SdkConstants
import com.belnotra.sysdk.database.UserHelper
import com.belnotra.sysdk.database.UserInfoDao
import com.belnotra.sysdk.entity.UserInfo
import com.belnotra.sysdk.entity.UserInfoDaoEntity
import com.belnotra.sysdk.http.RetrofitClient
import com.belnotra.sysdk.ui.base.BaseDialog
import com.belnotra.sysdk.utils.DeviceConstant
import com.belnotra.sysdk.utils.DialogUtils
import com.belnotra.sysdk.utils.LogUtils
import com.belnotra.sysdk.utils.MD5Util
import com.belnotra.sysdk.utils.PreferencesHelper

class AutoLoginDialog : BaseDialog() {


    private val mTvSwitchAccount by lazy { findView("mw_tv_switch_account") as TextView }

    override fun getDialogWidth(): Int = (SdkConstants.getScreenWith() * 0.85f).toInt()

    override fun getCancelAble() = false

    override fun getLayoutName() = "mw_auto_login"

    /**
     * Set when a request starts; processLoginSuccess subtracts it from the current time to decide
     * how long to keep the dialog up.
     */
    private var mLoginStartTimestamp = 0L

    /**
     * Counts down 3500 ms in 1000 ms ticks; integer division shows 3 on the first tick
     * (3500/1000), then 2 and 1, and onFinish forces 0. It starts only when a login request is
     * sent.
     */
    private val mCountDownTimer = object : CountDownTimer(3500, 1000) {
        override fun onFinish() {
            mTvSwitchAccount.text = "切换账号(0)"
        }

        override fun onTick(millisUntilFinished: Long) {
            mTvSwitchAccount.text = "切换账号(${millisUntilFinished / 1000})"
        }
    }

    /**
     * Holds the delayed success step posted by processLoginSuccess, so that step can be removed on
     * account switch or destroy.
     */
    private val mHandler = Handler()

    override fun initView() {

    }

    override fun initListener() {
        setClickListener("mw_tv_switch_account") {
            // Removing pending callbacks first keeps a delayed login success from firing after the
            // user has chosen to switch accounts.
            mHandler.removeCallbacksAndMessages(null)
            DialogUtils.showLoginDialog(mActivity)
            dismiss()
        }
    }

    override fun initData() {
        val authLoginToken = PreferencesHelper.getAuthLoginToken()
        val authLoginUserId = PreferencesHelper.getAuthLoginUserId()

        // The token path needs both values; if either is empty, the stored username and password
        // are used instead.
        if (authLoginToken.isNotEmpty() && authLoginUserId.isNotEmpty()) {
            mCountDownTimer.start()
            mLoginStartTimestamp = System.currentTimeMillis()
            val userInfoDao = UserInfoDao(mActivity)
            val userInfoEntity = userInfoDao.lastLoginUserInfo
            // The local record is used here only for the displayed name, but without it the token
            // is never tried and the manual login dialog opens.
            if (userInfoEntity != null) {
                (findView("mw_tv_username") as TextView).text = userInfoEntity.username

                val reqUserNameAuthEncodeStr = "appid=" + SdkConstants.APP_ID + "&uid=" + authLoginUserId + "&token=" +
                        authLoginToken + "&machine_code=" + DeviceConstant.mathine_code + SdkConstants.CLIENT_KEY
                request(RetrofitClient.getApi().authLogin(authLoginUserId, authLoginToken, MD5Util.md5(reqUserNameAuthEncodeStr)), errorBlock = {
                    processLoginError(it.msg)
                }, isShowDialog = false) {
                    // Token login has no password, so an empty pwd is saved together with the
                    // username the server returned.
                    processLoginSuccess(it, it.username, "")
                }
            } else {
                toLoginDialog()
            }
            // The DAO is closed right after the request is queued; the success path opens its own
            // DAO.
            userInfoDao.closeDataBase()
        } else {
            val userInfoDao = UserInfoDao(mActivity)
            val userInfoEntity = userInfoDao.lastLoginUserInfo
            LogUtils.i("lastLoginUserInfo:${userInfoEntity?.username}")
            if (userInfoEntity != null) {
                mCountDownTimer.start()
                mLoginStartTimestamp = System.currentTimeMillis()
                (findView("mw_tv_username") as TextView).text = userInfoEntity.username
                // The password login signs username, stored pwd, app id, channel and device code,
                // with CLIENT_KEY appended directly.
                val signCode = MD5Util.getMD5("username=" + userInfoEntity.username + "&password=" + userInfoEntity.pwd +
                        "&appid=" + SdkConstants.APP_ID + "&channel=" + SdkConstants.getChannelId() +
                        "&system=1&machine_code=" + DeviceConstant.mathine_code + SdkConstants.CLIENT_KEY)
                val username = userInfoEntity.username
                val pwd = userInfoEntity.pwd
                request(RetrofitClient.getApi().login(username, pwd, signCode), errorBlock = {
                    processLoginError(it.msg)
                }, isShowDialog = false) {
                    processLoginSuccess(it, username, pwd)
                }
            } else {
                toLoginDialog()
            }
            userInfoDao.closeDataBase()
        }
    }

    /**
     * Cancelling both stops timer ticks or a posted success from touching the views after destroy.
     */
    override fun onDestroy() {
        super.onDestroy()
        mHandler.removeCallbacksAndMessages(null)
        mCountDownTimer.cancel()
    }

    /**
     * Example: a response arriving 1200 ms after mLoginStartTimestamp is posted 1800 ms later,
     * while one at 3000 ms or more runs at once.
     */
    fun processLoginSuccess(userInfo: UserInfo, dbUserName: String, pwd: String) {
        // Keep the dialog on screen for at least liveTime ms before moving on
        val liveTime = 3000
        val loginNeedTime = System.currentTimeMillis() - mLoginStartTimestamp
        if (loginNeedTime < liveTime) {
            mHandler.postDelayed({
                loginSuccessToNexDialog(userInfo, dbUserName, pwd)
            }, liveTime - loginNeedTime)
        } else {
            loginSuccessToNexDialog(userInfo, dbUserName, pwd)
        }
    }

    private fun loginSuccessToNexDialog(userInfo: UserInfo, dbUserName: String, pwd: String) {
        // The user is registered and saved to the DAO before this dialog is dismissed and the
        // success dialog opens; Constant.IS_AUTO_LOGIN is cleared last.
        UserHelper.loginSuccess(userInfo)
        val userInfoDao = UserInfoDao(mActivity)
        val userInfoDaoEntity = UserInfoDaoEntity(userInfo)
        // Replaces the entity's name and password with the values used for this login, so the next
        // auto login can replay them.
        userInfoDaoEntity.username = dbUserName
        userInfoDaoEntity.pwd = pwd
        userInfoDao.insert(userInfoDaoEntity)
        userInfoDao.closeDataBase()

        dismissAllowingStateLoss()
        val tryPlayDuration = (Config.initEntity?.try_play_duration ?: 1f) * 60 * 60
        LogUtils.i("tryPlayDuration:$tryPlayDuration")
        DialogUtils.showLoginSuccessDialog(mActivity)
        Constant.IS_AUTO_LOGIN = false
    }

    private fun processLoginError(msg: String) {
        // Every failed request, token or password, shows the server message and hands over to the
        // manual login dialog.
        showToast(msg)
        toLoginDialog()
    }

    private fun toLoginDialog() {
        DialogUtils.showLoginDialog(mActivity)
        dismissAllowingStateLoss()
    }
}
