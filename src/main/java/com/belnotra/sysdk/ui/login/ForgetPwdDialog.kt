/*
 * Runs a password-recovery dialog where the user enters a phone number, requests an SMS code, then
 * submits the number, the code and a new password. Both getCode and recoverPwd check the trimmed
 * number with checkPhoneNumLegal. Each then builds a signature string, hashes it with MD5Util.md5
 * and sends it through request with RetrofitClient.api. A successful SMS send starts the countdown
 * on the get-code view, which is released in onDestroyView. Leaving, by back press or after a
 * successful recovery, opens the login dialog before this one closes.
 */
package com.belnotra.sysdk.ui.login

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import com.belnotra.sysdk.common.constant.Constant
import com.belnotra.sysdk.common.java.SdkConstants
import com.belnotra.sysdk.ext.addTextChangedListenerDsl
import com.belnotra.sysdk.ext.changeVisible
import com.belnotra.sysdk.ext.checkPhoneNumLegal
import com.belnotra.sysdk.ext.clickListener
import com.belnotra.sysdk.http.RetrofitClient
import com.belnotra.sysdk.ui.base.BaseDialog
import com.belnotra.sysdk.utils.DialogUtils
import com.belnotra.sysdk.utils.MD5Util
import com.belnotra.sysdk.utils.ResourceUtils
import com.belnotra.sysdk.utils.ToastUtils
import com.belnotra.sysdk.widget.CountDownTimerTextView

/**
 * Function：找回密码对话框
 */
class ForgetPwdDialog : BaseDialog() {

    /**
     * Starts false and flips on each tap of the eye icon; the new value goes to changeVisible and
     * picks the icon drawable.
     */
    private var mPwdVisibility = false

    /**
     * Each view is looked up by its resource name on first access, not when the dialog is created.
     */
    private val mEtMobile by lazy { findView("mw_et_mobile") as EditText }
    private val mEtCode by lazy { findView("mw_et_code") as EditText }
    private val mEtPwd by lazy { findView("mw_et_pwd") as EditText }
    internal val mIvMobileClear by lazy { findView("mw_iv_mobile_clear") as ImageView }
    private val mTvGetCode by lazy { findView("mw_tv_get_code") as CountDownTimerTextView }

    override fun getLayoutName(): String {
        return "mw_forget_pwd"
    }

    override fun initView() {}

    override fun initListener() {
        setClickListener("mw_iv_back") { onBackPressed() }
        setClickListener("mw_tv_ok") { recoverPwd() }
        setClickListener("mw_tv_kf") { DialogUtils.showKfDialog(mActivity) }
        mEtMobile.addTextChangedListenerDsl {
            afterTextChanged {
                // A null or empty field hides the clear icon with INVISIBLE, which keeps its
                // layout space, so the row does not shift as text comes and goes.
                mIvMobileClear.visibility =
                    if (it == null || it.isEmpty()) View.INVISIBLE
                    else View.VISIBLE
            }
        }
        mIvMobileClear.setOnClickListener { mEtMobile.setText(null) }
        mTvGetCode.clickListener { getCode() }
        setClickListener("mw_iv_pwd_visible") {
            mPwdVisibility = !mPwdVisibility
            mEtPwd.changeVisible(mPwdVisibility)
            (it as ImageView).setImageResource(ResourceUtils.getDrawableId(
                    mActivity,
                    if (mPwdVisibility) "mw_ic_pwd_visible"
                    else "mw_ic_pwd_invisible"
            ))
            // Puts the cursor after the last character once the toggle is done.
            mEtPwd.setSelection(mEtPwd.length())
        }
    }

    /**
     * 找回密码
     */
    private fun recoverPwd() {
        val mobile = mEtMobile.text.toString().trim()
        if (!mobile.checkPhoneNumLegal(mActivity)) return
        val code = mEtCode.text.toString().trim()
        if (code.isEmpty()) {
            showToast("请输入短信验证码")
            return
        }
        val pwd = mEtPwd.text.toString().trim()
        if (pwd.isEmpty()) {
            showToast("请输入密码")
            return
        }
        // Values are joined in this fixed order, and CLIENT_KEY is appended straight after APP_ID
        // with no separator; for mobile 13800000000, code 1234 and password abc, the string starts
        // "mobile=13800000000&code=1234&password=abc&appid=".
        val sign = "mobile=" + mobile +
                "&code=" + code +
                "&password=" + pwd +
                "&appid=" + SdkConstants.APP_ID + SdkConstants.CLIENT_KEY
        request(
                RetrofitClient.api.recoverPwd(mobile, code, pwd, MD5Util.md5(sign)),
                codeSuccessBlock = {
                    showToast("密码找回成功")
                    onBackPressed()
                }
        )
    }

    /**
     * 获取验证码
     */
    private fun getCode() {
        val mobile = mEtMobile.text.toString().trim()
        if (!mobile.checkPhoneNumLegal(mActivity)) return
        // Uses a different order from recoverPwd, with appid first and the recover-password SMS
        // type.
        val sign = "appid=" + SdkConstants.APP_ID +
                "&mobile=" + mobile +
                "&type=" + Constant.SMS_TYPE_RECOVER_PWD +
                SdkConstants.CLIENT_KEY
        request(
                RetrofitClient.api.sendSms(mobile, Constant.SMS_TYPE_RECOVER_PWD, MD5Util.md5(sign))
        )
        {
            // This trailing lambda runs on success, so the countdown starts only after the SMS
            // request succeeds.
            ToastUtils.showToast(mActivity, "短信验证码已发送到您的手机，请注意查收")
            mTvGetCode.startCountDown()
        }
    }

    override fun initData() {}

    override fun onDestroyView() {
        super.onDestroyView()
        mTvGetCode.release()
    }

    override fun onBackPressed() {
        // The login dialog is shown before the base back handling closes this dialog.
        DialogUtils.showLoginDialog(mActivity)
        super.onBackPressed()
    }
}
