/*
 * Creates an account either from a typed username and password or by one-key registration with a
 * password made on the device. Either request, on success, logs the user in via UserHelper, saves
 * the username and password to a local user table when read-storage permission is held, closes
 * this dialog and opens a follow-up dialog. Other taps open customer service, the agreement
 * dialogs or mobile registration, or return to login. The password eye icon and field visibility
 * both follow mPwdVisibility.
 */
package com.belnotra.sysdk.ui.login

import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import com.belnotra.sysdk.database.UserHelper
import com.belnotra.sysdk.database.UserInfoDao
import com.belnotra.sysdk.entity.UserInfo
import com.belnotra.sysdk.entity.UserInfoDaoEntity
import com.belnotra.sysdk.ext.addTextChangedListenerDsl
import com.belnotra.sysdk.ext.changeVisible
import com.belnotra.sysdk.ext.checkPwdLegal
import com.belnotra.sysdk.ext.checkUsernameLegal
import com.belnotra.sysdk.http.RetrofitClient
import com.belnotra.sysdk.ui.base.BaseDialog
import com.belnotra.sysdk.utils.DialogUtils
import com.belnotra.sysdk.utils.Logger
import com.belnotra.sysdk.utils.PermissionUtils
import com.belnotra.sysdk.utils.ResourceUtils
import com.belnotra.sysdk.utils.ToastUtils
import java.security.SecureRandom

class UsernameRegisterDialog : BaseDialog() {
    /**
     * Flipped on each tap of mw_iv_pwd_visible and passed to changeVisible, so the field and its
     * icon stay in step.
     */
    private var mPwdVisibility = false

    private val mEtUsername: EditText by lazy { findView("mw_et_username") }
    private val mEtPwd: EditText by lazy { findView("mw_et_pwd") }
    private val mCheckBox: CheckBox by lazy { findView("mw_checkbox") }
    internal val mIvUsernameClear: ImageView by lazy { findView("mw_iv_username_clear") }

    override fun getLayoutName(): String {
        return "mw_username_register"
    }

    override fun initView() {
         // Null or empty text hides the clear icon; INVISIBLE keeps its layout space so the row
         // does not shift.
         mEtUsername.addTextChangedListenerDsl { afterTextChanged { mIvUsernameClear.visibility = if (it == null || it.isEmpty()) View.INVISIBLE else View.VISIBLE } }
        mIvUsernameClear.setOnClickListener { mEtUsername.setText(null) }
    }

    override fun initData() {
    }

    override fun initListener() {
        setClickListener("mw_iv_back") { onBackPressed() }
        setClickListener("mw_tv_kf") { DialogUtils.showKfDialog(mActivity) }
        setClickListener("mw_tv_register") { register() }
        setClickListener("mw_tv_to_one_key_register") { oneKeyRegister() }
        setClickListener("mw_tv_user_agreement") { DialogUtils.showUserAgreementDialog(mActivity) }
        setClickListener("mw_tv_private_agreement") { DialogUtils.showUserAgreementDialog(mActivity, UserAgreementDialog.TYPE_PRIVACY_POLICY) }
        setClickListener("mw_tv_to_mobile_register") {
            // The mobile dialog is shown before this one is dismissed, so the user always sees one
            // of the two.
            DialogUtils.showMobileRegDialog(mActivity)
            dismissAllowingStateLoss()
        }
        setClickListener("mw_iv_pwd_visible") {
            mPwdVisibility = !mPwdVisibility
            mEtPwd.changeVisible(mPwdVisibility)
            (it as ImageView).setImageResource(ResourceUtils.getDrawableId(mActivity, if (mPwdVisibility) "mw_ic_pwd_visible" else "mw_ic_pwd_invisible"))
            // Puts the cursor after the last character so typing goes on at the end.
            mEtPwd.setSelection(mEtPwd.length())
        }
    }

    private fun oneKeyRegister() {
        // six-digit password in 100000..999999
        val pwd = (SecureRandom().nextInt(900000) + 100000).toString()
        // Only the fact of generation is logged, never the value.
        Logger.i("oneKeyRegister", "pwd generated")
        request(RetrofitClient.api.oneKeyRegister(pwd)) {
            // The generated password is handed to the dialog together with the returned account so
            // the user can see it.
            DialogUtils.showOneKeyRegDialog(mActivity, pwd, it)
            UserHelper.loginSuccess(it)
            dismissAllowingStateLoss()
            // The stored username comes from the server reply, since the user typed none here.
            insertUserInfo(it, it.username, pwd)
        }
    }

    private fun register() {
        var username = mEtUsername.text.toString().trim()
        // Checks run in order (username, password, agreement) and the first failure returns before
        // any request is sent.
        if (!username.checkUsernameLegal(mActivity)) {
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
        request(RetrofitClient.api.usernameRegister(username, pwd)) {
            UserHelper.loginSuccess(it)
            // Here the stored username is the trimmed input, not the reply's.
            insertUserInfo(it, username, pwd)
            dismissAllowingStateLoss()
            DialogUtils.showLoginSuccessDialog(mActivity)
        }
    }

    private fun insertUserInfo(userInfo: UserInfo, username: String, pwd: String) {
        // Without this permission nothing is written and no error is raised.
        if (PermissionUtils.hasReadStoragePermission(mActivity)) {
            val userInfoDao = UserInfoDao(mActivity)
            val userInfoDaoEntity = UserInfoDaoEntity(userInfo)
            userInfoDaoEntity.username = username
            userInfoDaoEntity.pwd = pwd
            userInfoDao.insert(userInfoDaoEntity)
            // Each insert opens and closes its own database handle.
            userInfoDao.closeDataBase()
        }
    }

    override fun onBackPressed() {
        // Both the back key and mw_iv_back reach here, reopening the login dialog before this one
        // closes.
        DialogUtils.showLoginDialog(mActivity)
        super.onBackPressed()
    }

}
