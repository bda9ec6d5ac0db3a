/*
 * Changes the password using the old one. modifyPwd checks, in order, that the old password is
 * present, that the new one passes checkPwdLegal, and that the confirmation matches, stopping at
 * the first failure. It then signs and sends the request. On success it updates the locally saved
 * password when storage is readable and returns to the account dialog. Three eye icons each toggle
 * one field's visibility through a shared helper, and a link switches to the SMS-code dialog.
 */
package com.belnotra.sysdk.ui.user

import android.widget.EditText
import android.widget.ImageView
import com.belnotra.sysdk.common.java.SdkConstants
import com.belnotra.sysdk.database.UserHelper
import com.belnotra.sysdk.database.UserInfoDao
import com.belnotra.sysdk.ext.changeVisible
import com.belnotra.sysdk.ext.checkPwdLegal
import com.belnotra.sysdk.http.RetrofitClient
import com.belnotra.sysdk.ui.base.BaseDialog
import com.belnotra.sysdk.utils.DialogUtils
import com.belnotra.sysdk.utils.MD5Util
import com.belnotra.sysdk.utils.PermissionUtils
import com.belnotra.sysdk.utils.ResourceUtils

/**
 * 修改密码弹窗（使用原密码）
 */
class ModifyPwdDialog : BaseDialog() {

    private val mEtOldPwd by lazy { findView<EditText>("mw_et_old_pwd") }
    private val mEtPwd by lazy { findView<EditText>("mw_et_pwd") }
    private val mEtConfirmPwd by lazy { findView<EditText>("mw_et_confirm_pwd") }

    /**
     * One flag per password field, each flipped only by its own icon.
     */
    private var mOldPwdVisibility = false
    private var mPwdVisibility = false
    private var mConfirmPwdVisibility = false

    override fun getLayoutName(): String = "mw_modify_pwd"

    override fun initView() {}

    override fun initListener() {
        setClickListener("mw_iv_back") { onBackPressed() }
        setClickListener("mw_tv_dismiss") { dismissAllowingStateLoss() }
        setClickListener("mw_tv_kf") { DialogUtils.showKfDialog(mActivity) }
        setClickListener("mw_tv_ok") { modifyPwd() }
        setClickListener("mw_tv_to_modify_pwd_by_mobile") {
            DialogUtils.showModifyPwdByMobileDialog(mActivity)
            dismissAllowingStateLoss()
        }
        setClickListener("mw_iv_old_pwd_visible") {
            mOldPwdVisibility = !mOldPwdVisibility
            changeVisible(mEtOldPwd, it as ImageView, mOldPwdVisibility)
        }
        setClickListener("mw_iv_pwd_visible") {
            mPwdVisibility = !mPwdVisibility
            changeVisible(mEtPwd, it as ImageView, mPwdVisibility)
        }
        setClickListener("mw_iv_confirm_pwd_visible") {
            mConfirmPwdVisibility = !mConfirmPwdVisibility
            changeVisible(mEtConfirmPwd, it as ImageView, mConfirmPwdVisibility)
        }
    }

    override fun initData() {}

    /**
     * Puts the cursor back at the end of the text after the field's visibility changes.
     */
    private fun changeVisible(editText: EditText, imageView: ImageView, visible: Boolean) {
        editText.changeVisible(visible)
        imageView.setImageResource(ResourceUtils.getDrawableId(mActivity, if (visible) "mw_ic_pwd_visible" else "mw_ic_pwd_invisible"))
        editText.setSelection(editText.length())
    }

    private fun modifyPwd() {
        val oldPwd = mEtOldPwd.text.toString().trim()
        if (oldPwd.isEmpty()) {
            showToast("请输入原密码")
            return
        }
        val pwd = mEtPwd.text.toString().trim()
        if (!pwd.checkPwdLegal(mActivity)) return
        val confirmPwd = mEtConfirmPwd.text.toString().trim()
        // Compared after trimming, so "abc123 " and "abc123" count as equal.
        if (pwd != confirmPwd) {
            showToast("两次输入密码不一致")
            return
        }
        // Empty when no user is logged in; uid is used in the sign and in the local update, but it
        // is not passed to modifyPwd.
        val uid = UserHelper.getUserInfo()?.uid ?: ""
        // The field order is uid, old_password, password, appid, then CLIENT_KEY.
        val sign = "uid=$uid&old_password=$oldPwd&password=$pwd&appid=${SdkConstants.APP_ID}${SdkConstants.CLIENT_KEY}"
        request(
            RetrofitClient.api.modifyPwd(old_password = oldPwd, password = pwd, sign = MD5Util.md5(sign)),
            codeSuccessBlock = {
                showToast("修改密码成功")
                if (PermissionUtils.hasReadStoragePermission(mActivity)) {
                    UserInfoDao(mActivity).apply {
                        updatePwd(uid, pwd)
                        closeDataBase()
                    }
                }
                dismissAllowingStateLoss()
                DialogUtils.showAccountDialog(mActivity)
            })
    }

    /**
     * Shows the account dialog before closing, so back returns there.
     */
    override fun onBackPressed() {
        DialogUtils.showAccountDialog(mActivity)
        super.onBackPressed()
    }
}
