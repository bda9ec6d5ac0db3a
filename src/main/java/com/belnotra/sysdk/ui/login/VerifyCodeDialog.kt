/*
 * A dialog for unbinding the user's mobile number with an SMS code. The get-code button calls
 * getCode, which sends the SMS, disables the button and starts a shared countdown timer; the
 * timer's onFinish enables the button again. When the PhoneCode widget reports a complete code,
 * verifyCode signs the code and posts it. On success, verifyCode clears the mobile from the cached
 * user and, if storage permission allows, from the local database, then opens the bind-mobile
 * dialog in change mode.
 */
package com.belnotra.sysdk.ui.login

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.CountDownTimer
import android.widget.TextView
import com.belnotra.sysdk.common.java.SdkConstants
import com.belnotra.sysdk.ui.user.BindMobileDialog
import com.belnotra.sysdk.database.UserHelper
import com.belnotra.sysdk.database.UserInfoDao
import com.belnotra.sysdk.ext.invisible
import com.belnotra.sysdk.ext.visible
import com.belnotra.sysdk.http.RetrofitClient
import com.belnotra.sysdk.ui.base.BaseDialog
import com.belnotra.sysdk.utils.DialogUtils
import com.belnotra.sysdk.utils.InputMethodUtils
import com.belnotra.sysdk.utils.LogUtils
import com.belnotra.sysdk.utils.MD5Util
import com.belnotra.sysdk.utils.PermissionUtils
import com.belnotra.sysdk.utils.ResourceUtils
import com.belnotra.sysdk.utils.ToastUtils
import com.belnotra.sysdk.widget.PhoneCode

/**
 * 功  能：校验验证码页面
 */
class VerifyCodeDialog : BaseDialog() {

    /**
     * Each view is looked up by its resource name the first time it is accessed, so none of these
     * may be touched before the layout exists.
     */
    private val mTvCodeError: TextView by lazy { findView("tv_code_error_tips") }
    private val mTvGetCode: TextView by lazy { findView("mw_tv_get_code") }
    private val mPhoneCode: PhoneCode by lazy { findView("mw_phone_code") }

    /**
     * 60500 ms with 1000 ms ticks: the first tick receives about 60500, and integer division by
     * 1000 shows "60s". The counter then steps down once per second.
     */
    private val mCountDownTimer = object : CountDownTimer(60500, 1000) {

        override fun onTick(millisUntilFinished: Long) {
            mTvGetCode.text = "${millisUntilFinished / 1000}s后重新获取"
        }

        @SuppressLint("SetTextI18n")
        override fun onFinish() {
            mTvGetCode.text = "获取验证码"
            mTvGetCode.isEnabled = true
            mTvGetCode.setTextColor(Color.parseColor("#ffffff"))
            mTvGetCode.setBackgroundResource(ResourceUtils.getDrawableId(mActivity,"mw_shape_solid_blue_4"))
        }
    }

    override fun getLayoutName(): String {
        return "mw_dialog_verify_code"
    }

    override fun initView() {
        val tvBindMobileTips: TextView = findView("mw_tv_mobile")
        val userInfo = UserHelper.getUserInfo()
        val mobile: String = userInfo?.mobile ?: ""
        // 拼接手机号加*
        if (mobile.isNotEmpty()) {
            // Hides the middle digits, so 12345678901 is shown as 123****8901. An empty mobile
            // leaves the layout's own text in place.
            tvBindMobileTips.text = "${mobile.substring(0, 3)}****${mobile.substring(7, mobile.length)}"
        }
        // onSuccess receives the finished code and starts verification. onInput hides any error
        // left from an earlier failed attempt.
        mPhoneCode.setOnInputListener(object : PhoneCode.OnInputListener{
            override fun onSuccess(code: String) {
                verifyCode(code)
            }

            override fun onInput() {
                LogUtils.i("PhoneCode onInput")
                mTvCodeError.invisible()
            }
        })
    }

    private fun verifyCode(code: String) {
        val userInfo = UserHelper.getUserInfo()
        val mobile: String = userInfo?.mobile ?: ""
        // The client key is appended directly after the code value, with no separator, before
        // hashing.
        val sign: String = MD5Util.md5(
            "uid=${UserHelper.getUserInfo()?.uid}&mobile=$mobile&appid=${SdkConstants.APP_ID}&code=$code${SdkConstants.CLIENT_KEY}"
        )
        // On error the typed code is cleared so the user can try again, and the error tip is
        // shown.
        request(
            RetrofitClient.api.unBindMobile(mobile = mobile, code = code, sign = sign),
            errorBlock = {
                mPhoneCode.clearCode()
                mTvCodeError.visible()
            },
            codeSuccessBlock = {
                val userInfoNew = UserHelper.getUserInfo()
                userInfoNew?.let {
                    it.mobile = ""
                    // 更新机器里的账号信息
                    if (PermissionUtils.hasReadStoragePermission(mActivity)) {
                        val userInfoDao = UserInfoDao(mActivity)
                        userInfoDao.updateMobile(it.uid, it.mobile)
                        userInfoDao.closeDataBase()
                    }
                    UserHelper.setUserInfo(it)
                }
                DialogUtils.showBindMobileDialog(mActivity, BindMobileDialog.FROM_CHANGE_BIND_MOBILE)
                dismissAllowingStateLoss()
            })
    }

    private fun getCode() {
        // This plain string is hashed in the call below. The type value 5 in it must match the
        // second argument to sendSms.
        val sign: String =
            "appid=${SdkConstants.APP_ID}&mobile=${UserHelper.getUserInfo()?.mobile}&type=5${SdkConstants.CLIENT_KEY}"
        request(RetrofitClient.api.sendSms(UserHelper.getUserInfo()?.mobile ?: "", 5, MD5Util.md5(sign)), success = {
            ToastUtils.showToast(mActivity, "短信验证码已发送到您的手机，请注意查收")
            mPhoneCode.showSoftInput()
            InputMethodUtils.showInputMethod(mActivity, mPhoneCode.et_code)
            mTvGetCode.isEnabled = false
            mTvGetCode.setTextColor(Color.parseColor("#AAAAAA"))
            mTvGetCode.setBackgroundResource(ResourceUtils.getDrawableId(mActivity, "mw_shape_task_no_complete"))
            mCountDownTimer.start()
        })
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Leaving this dialog reopens the account dialog.
        DialogUtils.showAccountDialog(mActivity)
    }

    override fun initListener() {
        setClickListener("mw_iv_back") {
            onBackPressed()
        }
        setClickListener("mw_tv_get_code") {
            getCode()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops further onTick and onFinish callbacks from touching this dialog's
        // views.
        mCountDownTimer.cancel()
    }

    override fun initData() {

    }
}
