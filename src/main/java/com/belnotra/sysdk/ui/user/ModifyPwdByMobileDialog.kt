/*
 * Sets a new password using an SMS code sent to the account's bound mobile. getCode asks the
 * server to send the code and starts the countdown only on success. recoverPwd checks the code and
 * password and posts them. On success it marks HAS_SET_PWD, updates the locally saved password
 * when storage is readable, closes this dialog and reopens the account dialog. Back also returns
 * to the account dialog, and a link switches to the old-password dialog.
 */
package com.belnotra.sysdk.ui.user

import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.belnotra.sysdk.common.constant.Constant
import com.belnotra.sysdk.common.java.SdkConstants
import com.belnotra.sysdk.database.UserHelper
import com.belnotra.sysdk.database.UserInfoDao
import com.belnotra.sysdk.ext.changeVisible
import com.belnotra.sysdk.ext.checkPwdLegal
import com.belnotra.sysdk.ext.clickListener
import com.belnotra.sysdk.ext.setVisibleOrGone
import com.belnotra.sysdk.http.RetrofitClient
import com.belnotra.sysdk.ui.base.BaseDialog
import com.belnotra.sysdk.utils.DialogUtils
import com.belnotra.sysdk.utils.MD5Util
import com.belnotra.sysdk.utils.PermissionUtils
import com.belnotra.sysdk.utils.ResourceUtils
import com.belnotra.sysdk.widget.CountDownTimerTextView

/**
 * 通过绑定手机的验证码修改（设置）密码
 */
class ModifyPwdByMobileDialog : BaseDialog() {

    /**
     * Read once; empty when there is no user or no bound mobile, in which case requests send an
     * empty mobile.
     */
    private val mMobile by lazy { UserHelper.getUserInfo()?.mobile ?: "" }

    private val mEtCode by lazy { findView<EditText>("mw_et_code") }
    private val mEtPwd by lazy { findView<EditText>("mw_et_pwd") }
    private val mTvGetCode by lazy { findView<CountDownTimerTextView>("mw_tv_get_code") }

    private var mPwdVisibility = false

    override fun getLayoutName(): String = "mw_modify_pwd_by_mobile"

    override fun initView() {
        // Expects at least 7 characters; for example, "12345678901" shows as "123****8901".
        findView<TextView>("mw_tv_mobile_tips").text = if (mMobile.isNotEmpty()) {
            "验证码将发送至绑定手机：" + mMobile.substring(0, 3) + "****" + mMobile.substring(7, mMobile.length)
        } else {
            "请先绑定手机号"
        }
        // 已设置过密码时可切换为原密码修改
        findView<TextView>("mw_tv_to_modify_pwd").setVisibleOrGone(Constant.HAS_SET_PWD)
    }

    override fun initListener() {
        setClickListener("mw_iv_back") { onBackPressed() }
        setClickListener("mw_tv_dismiss") { dismissAllowingStateLoss() }
        setClickListener("mw_tv_kf") { DialogUtils.showKfDialog(mActivity) }
        setClickListener("mw_tv_ok") { recoverPwd() }
        setClickListener("mw_tv_to_modify_pwd") {
            DialogUtils.showModifyPwdDialog(mActivity)
            dismissAllowingStateLoss()
        }
        // The debounced listener ignores taps within 600 ms of the last one, so a double tap sends
        // only one SMS request.
        mTvGetCode.clickListener { getCode() }
        setClickListener("mw_iv_pwd_visible") {
            mPwdVisibility = !mPwdVisibility
            mEtPwd.changeVisible(mPwdVisibility)
            (it as ImageView).setImageResource(ResourceUtils.getDrawableId(
                    mActivity,
                    if (mPwdVisibility) "mw_ic_pwd_visible"
                    else "mw_ic_pwd_invisible"
            ))
            mEtPwd.setSelection(mEtPwd.length())
        }
    }

    override fun initData() {}

    /**
     * 获取验证码
     */
    private fun getCode() {
        // The field order here is appid, mobile, type, then CLIENT_KEY, which differs from
        // recoverPwd's sign.
        val sign = "appid=" + SdkConstants.APP_ID +
                "&mobile=" + mMobile +
                "&type=" + Constant.SMS_TYPE_RECOVER_PWD +
                SdkConstants.CLIENT_KEY
        request(
                RetrofitClient.api.sendSms(mMobile, Constant.SMS_TYPE_RECOVER_PWD, MD5Util.md5(sign)),
                codeSuccessBlock = {
                    showToast("短信验证码已发送到您的手机，请注意查收")
                    mTvGetCode.startCountDown()
                })
    }

    /**
     * 用验证码重设密码
     */
    private fun recoverPwd() {
        val code = mEtCode.text.toString().trim()
        if (code.isEmpty()) {
            showToast("请输入短信验证码")
            return
        }
        // Trimmed, so leading or trailing spaces never become part of the password.
        val pwd = mEtPwd.text.toString().trim()
        // If checkPwdLegal rejects the input, the method stops here without sending a request.
        if (!pwd.checkPwdLegal(mActivity)) return
        val sign = "mobile=" + mMobile +
                "&code=" + code +
                "&password=" + pwd +
                "&appid=" + SdkConstants.APP_ID + SdkConstants.CLIENT_KEY
        request(
                RetrofitClient.api.recoverPwd(mMobile, code, pwd, MD5Util.md5(sign)),
                codeSuccessBlock = {
                    showToast("修改密码成功")
                    Constant.HAS_SET_PWD = true
                    if (PermissionUtils.hasReadStoragePermission(mActivity)) {
                        UserInfoDao(mActivity).apply {
                            updatePwd(UserHelper.getUserInfo()?.uid, pwd)
                            closeDataBase()
                        }
                    }
                    dismissAllowingStateLoss()
                    DialogUtils.showAccountDialog(mActivity)
                })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops the countdown together with the view.
        mTvGetCode.release()
    }

    override fun onBackPressed() {
        // Opens the account dialog before this one closes, so back returns there.
        DialogUtils.showAccountDialog(mActivity)
        super.onBackPressed()
    }
}
