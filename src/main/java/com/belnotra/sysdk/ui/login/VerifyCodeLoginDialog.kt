/*
 * Runs a dialog for logging in with a phone number and an SMS code. Views are looked up by
 * resource name. initView ties the clear icon to the mobile field, and initListener wires the
 * navigation links and the two actions. getCode checks the number, requests an SMS and starts a
 * countdown once the request succeeds. login checks the number, the code and the agreement
 * checkbox, then calls codeLogin; on success it stores the user, closes this dialog and opens
 * either the set-password dialog or the success dialog.
 */
package com.belnotra.sysdk.ui.login

import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.belnotra.sysdk.common.Config
import com.belnotra.sysdk.common.constant.Constant
import com.belnotra.sysdk.common.java.SdkConstants
import com.belnotra.sysdk.database.UserHelper
import com.belnotra.sysdk.database.UserInfoDao
import com.belnotra.sysdk.entity.UserInfoDaoEntity
import com.belnotra.sysdk.ext.addTextChangedListenerDsl
import com.belnotra.sysdk.ext.checkPhoneNumLegal
import com.belnotra.sysdk.ext.clickListener
import com.belnotra.sysdk.http.RetrofitClient
import com.belnotra.sysdk.ui.base.BaseDialog
import com.belnotra.sysdk.utils.DeviceConstant
import com.belnotra.sysdk.utils.DialogUtils
import com.belnotra.sysdk.utils.MD5Util
import com.belnotra.sysdk.utils.PermissionUtils
import com.belnotra.sysdk.utils.ToastUtils
import com.belnotra.sysdk.widget.CountDownTimerTextView

/**短信验证码登录
 * */
class VerifyCodeLoginDialog : BaseDialog() {
    /**
     * Each view is found by resource name on first access, so none may be touched before the
     * dialog's layout exists.
     */
    private val mEtMobile: EditText by lazy { findView<EditText>("mw_et_mobile") }
    private val mEtCode: EditText by lazy { findView<EditText>("mw_et_code") }
    private val mTvGetCode: CountDownTimerTextView by lazy { findView<CountDownTimerTextView>("mw_tv_get_code") }
    private val mIvUsernameClear: ImageView by lazy { findView<ImageView>("mw_iv_username_clear") }
    private val tvGetCode: CountDownTimerTextView by lazy { findView<CountDownTimerTextView>("mw_tv_get_code") }
    private val mCheckbox: CheckBox by lazy { findView<CheckBox>("mw_checkbox") }

    override fun getLayoutName(): String {
        return "mw_verify_code_login"
    }

    override fun initView() {
        mEtMobile.addTextChangedListenerDsl {
            afterTextChanged {
                // it?.isEmpty() != false is true for both null and empty text, so the clear icon
                // shows only when the field holds text.
                mIvUsernameClear.visibility = if (it?.isEmpty() != false) View.INVISIBLE else View.VISIBLE
            }
        }
        mIvUsernameClear.setOnClickListener {
            // Setting the text to null fires afterTextChanged above, which hides the clear icon
            // again.
            mEtMobile.text = null
        }
    }

    override fun initListener() {
        setClickListener("mw_tv_kf") {
            DialogUtils.showKfDialog(mActivity)
        }
        // The back icon and the username-login link both go through onBackPressed, which reopens
        // the login dialog.
        setClickListener("mw_iv_back") {
            onBackPressed()
        }

        findView<TextView>("mw_btn_login").clickListener {
            login()
        }

        setClickListener("mw_tv_to_username_login") {
            onBackPressed()
        }
        setClickListener("mw_tv_to_register") {
            DialogUtils.showMobileRegDialog(mActivity)
            // The register dialog opens first and this dialog is then dismissed, so it does not
            // stay underneath.
            dismissAllowingStateLoss()
        }
        tvGetCode.clickListener {
            getCode()
        }

        setClickListener("mw_tv_user_agreement") {
            DialogUtils.showUserAgreementDialog(mActivity)
        }
        setClickListener("mw_tv_private_agreement") {
            DialogUtils.showUserAgreementDialog(mActivity, UserAgreementDialog.TYPE_PRIVACY_POLICY)
        }
    }

    /**获取短信验证码*/
    private fun getCode() {
        val mobile = mEtMobile.text.toString().trim()
        if (!mobile.checkPhoneNumLegal(mActivity)) {
            return
        }

        // Joins appid, mobile and type as query pairs and appends CLIENT_KEY with no separator;
        // its MD5Util.md5 digest is sent as the sign, so the field order must stay as written.
        val sign = "appid=" + SdkConstants.APP_ID + "&mobile=" + mobile + "&type=" + Constant.SMS_TYPE_LOGIN +
                SdkConstants.CLIENT_KEY
        request(RetrofitClient.getApi().sendSms(mobile, Constant.SMS_TYPE_LOGIN, MD5Util.md5(sign))) {
            ToastUtils.showToast(mActivity, "短信验证码已发送到您的手机，请注意查收")
            // The countdown starts only in the success callback, so after a failed request the
            // button can be tapped again.
            mTvGetCode.startCountDown()
        }
    }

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
        // The checks run in order (mobile, code, agreement), and the first one that fails shows a
        // toast and stops the login.
        if (!mCheckbox.isChecked) {
            // When SCREEN_TYPE is 1, the dialog's own showToast is used; any other value shows a
            // centered toast.
            if(SdkConstants.SCREEN_TYPE == 1){
                showToast("请先阅读并同意用户协议及隐私协议")
            }else{
                ToastUtils.showCenterToast(mActivity, "请先阅读并同意用户协议及隐私协议")
            }
            return
        }
        // system is fixed to "1" and the machine code comes from DeviceConstant; changing any
        // field or its order changes the digest.
        val sign = "mobile=" + mobile + "&code=" + code + "&appid=" + SdkConstants.APP_ID +
                "&channel=" + SdkConstants.getChannelId() +
                "&system=" + "1" +
                "&machine_code=" + DeviceConstant.getMathine_code() +
                SdkConstants.CLIENT_KEY
        request(RetrofitClient.getApi().codeLogin(mobile, code, MD5Util.md5(sign))) {
            UserHelper.loginSuccess(it)
            // The account is saved to UserInfoDao only when read-storage permission is held, with
            // username set to the typed mobile, and the database is closed right after the insert.
            if (PermissionUtils.hasReadStoragePermission(mActivity)) {
                val userInfoDao = UserInfoDao(mActivity)
                val entity = UserInfoDaoEntity(it)
                entity.username = mobile
                userInfoDao.insert(entity)
                userInfoDao.closeDataBase()
            }
            dismissAllowingStateLoss()
            val duration = (Config.initEntity?.try_play_duration
                    ?: 1f) * 60f * 60f
            val setPassword = it.set_password
            // A non-null set_password clears HAS_SET_PWD and passes that value to the set-password
            // dialog; otherwise the login-success dialog shows.
            if (setPassword != null) {
                Constant.HAS_SET_PWD = false
                DialogUtils.showSetPwdDialog(mActivity, setPassword)
            } else {
                DialogUtils.showLoginSuccessDialog(mActivity)
            }

        }
    }

    override fun initData() {
    }

    override fun onBackPressed() {
        // The login dialog opens before super closes this one.
        DialogUtils.showLoginDialog(mActivity)
        super.onBackPressed()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the countdown view once the dialog's view is destroyed.
        tvGetCode.release()
    }
}
