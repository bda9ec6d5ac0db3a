/*
 * Phone-number registration dialog: the user enters a mobile number, an SMS code and a password,
 * and must tick the agreement box. The get-code button checks the number, sends a signed SMS
 * request and starts a countdown once the send succeeds. The login button checks every field in
 * turn, then calls the register API. On success it may save the credentials locally, records the
 * login and swaps this dialog for a success dialog. Back reopens the login dialog, and the
 * countdown view is released when the view is destroyed.
 */
package com.belnotra.sysdk.ui.login

import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import com.belnotra.sysdk.common.constant.Constant
import com.belnotra.sysdk.common.java.SdkConstants
import com.belnotra.sysdk.database.UserHelper
import com.belnotra.sysdk.database.UserInfoDao
import com.belnotra.sysdk.entity.UserInfoDaoEntity
import com.belnotra.sysdk.ext.changeVisible
import com.belnotra.sysdk.ext.checkPhoneNumLegal
import com.belnotra.sysdk.ext.checkPwdLegal
import com.belnotra.sysdk.http.RetrofitClient
import com.belnotra.sysdk.ui.base.BaseDialog
import com.belnotra.sysdk.utils.DialogUtils
import com.belnotra.sysdk.utils.Logger
import com.belnotra.sysdk.utils.MD5Util
import com.belnotra.sysdk.utils.PermissionUtils
import com.belnotra.sysdk.utils.ResourceUtils
import com.belnotra.sysdk.utils.ToastUtils
import com.belnotra.sysdk.widget.CountDownTimerTextView

/**
 * 手机号码注册界面
 */
class MobileRegisterDialog : BaseDialog() {

    companion object {
        /**
         * Used only when logging the SMS signature in getCode.
         */
        private const val TAG = "PhoneNumRegisterDialog"
    }

    /**
     * Views are looked up by resource name on first access, so they must not be touched before the
     * layout is inflated.
     */
    private val mEtMobile: EditText by lazy {
        findView("mw_et_mobile")
    }
    private val mEtCode: EditText by lazy {
        findView("mw_et_code")
    }
    private val mEtPwd: EditText by lazy {
        findView("mw_et_pwd")
    }
    private val mCheckBox: CheckBox by lazy {
        findView("mw_checkbox")
    }
    private val mTvGetCode: CountDownTimerTextView by lazy {
        findView("mw_tv_get_code")
    }

    // 密码可见
    private var mPwdVisibility = false

    /**
     * The layout is resolved by name rather than by a generated resource id.
     */
    override fun getLayoutName() = "mw_mobile_register"

    override fun initView() {

    }

    override fun initListener() {
        setClickListener("mw_iv_back") {
            onBackPressed()
        }
        setClickListener("mw_tv_kf") {
            DialogUtils.showKfDialog(mActivity)
        }
        // The username registration dialog is shown first, then this one is dismissed, so the two
        // are never both closed.
        setClickListener("mw_tv_to_username_register") {
            DialogUtils.showUsernameRegDialog(mActivity)
            dismissAllowingStateLoss()
        }
        setClickListener("mw_tv_get_code") {
            getCode()
        }
        setClickListener("mw_tv_login") {
            login()
        }
        setClickListener("mw_tv_user_agreement") {
            DialogUtils.showUserAgreementDialog(mActivity)
        }
        setClickListener("mw_tv_private_agreement") {
            DialogUtils.showUserAgreementDialog(mActivity, UserAgreementDialog.TYPE_PRIVACY_POLICY)
        }
        // The flag, the field's visibility and the icon are switched together so that they stay in
        // step.
        setClickListener("mw_iv_pwd_visible") {
            mPwdVisibility = !mPwdVisibility
            mEtPwd.changeVisible(mPwdVisibility)
            (it as ImageView).setImageResource(
                ResourceUtils.getDrawableId(
                    mActivity, if (mPwdVisibility) {
                        "mw_ic_pwd_visible"
                    } else {
                        "mw_ic_pwd_invisible"
                    }
                )
            )
            // Puts the cursor back at the end of the text after the visibility change.
            mEtPwd.setSelection(mEtPwd.length())
        }
    }

    /**
     * Checks run in order and the first failure returns early, so no request is sent until the
     * number, code, password and agreement box all pass.
     */
    private fun login() {
        val mobile = mEtMobile.text.toString().trim()
        if (!mobile.checkPhoneNumLegal(mActivity)) {
            return
        }
        val code = mEtCode.text.toString().trim()
        if (code.isEmpty()) {
            ToastUtils.showToast(mActivity, "请输入短信验证码")
            return
        }
        val pwd = mEtPwd.text.toString().trim()
        if (!pwd.checkPwdLegal(mActivity)) {
            return
        }
        if (!mCheckBox.isChecked) {
            ToastUtils.showToast(mActivity, "请先同意用户注册协议和隐私政策")
            return
        }
        // The callback runs only on a successful response, which arrives as it.
        request(
            RetrofitClient.getApi().mobileRegister(code, mobile, pwd)
        ) {
            showToast("注册成功")
            // Credentials are saved only if read-storage permission is already granted; otherwise
            // saving is skipped without asking.
            if (PermissionUtils.hasReadStoragePermission(mActivity)) {
                //如果已经有读权限，则直接存储
                val userInfoDao = UserInfoDao(mActivity)
                val userInfoDaoEntity = UserInfoDaoEntity(it)
                userInfoDaoEntity.username = mobile
                userInfoDaoEntity.pwd = pwd
                userInfoDao.insert(userInfoDaoEntity)
                // The DAO is closed right after the single insert.
                userInfoDao.closeDataBase()
            }
            // The login is recorded before this dialog is dismissed and the success dialog is
            // shown.
            UserHelper.loginSuccess(it)
            dismissAllowingStateLoss()
            DialogUtils.showLoginSuccessDialog(mActivity)
        }
    }

    private fun getCode() {
        val mobile = mEtMobile.text.toString().trim()
        if (!mobile.checkPhoneNumLegal(mActivity)) {
            return
        }
        // The signature text is the query-style fields followed directly by the client key with no
        // separator, e.g. appid=<id>&mobile=13800000000&type=<type><key>; its MD5 digest is sent
        // along with the request.
        val sign = (
            "appid=" + SdkConstants.APP_ID +
                "&mobile=" + mobile +
                "&type=" + Constant.SMS_TYPE_REGISTER + SdkConstants.CLIENT_KEY
            )
        Logger.i(TAG, "SIGN:" + MD5Util.md5(sign))
        request(
            RetrofitClient.getApi().sendSms(
                mobile, Constant.SMS_TYPE_REGISTER, MD5Util.md5(sign)
            )
        ) {
            ToastUtils.showToast(mActivity, "短信验证码已发送到您的手机，请注意查收")
            // The countdown starts only after the server reports success, so a failed send leaves
            // the button usable at once.
            mTvGetCode.startCountDown()
        }
    }

    override fun initData() {
    }

    override fun onBackPressed() {
        // The login dialog is opened before this one closes, so the user goes back to login.
        DialogUtils.showLoginDialog(mActivity)
        super.onBackPressed()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the countdown timer once the view is gone.
        mTvGetCode.release()
    }
}
