/*
 * Lets a user set a password for the account described by the SetPwdEntity passed in through the
 * fragment arguments. The confirm button validates both fields and signs the id, password, token
 * and app id with MD5. It then sends the setPwd request, and on success may store the password
 * locally, sets Constant.HAS_SET_PWD and moves on to the small-username dialog. The "later" button
 * skips straight to that same dialog. Each eye icon toggles its own field's visibility
 * independently.
 */
package com.belnotra.sysdk.ui.login

import android.os.Bundle
import android.widget.EditText
import android.widget.ImageView

import com.belnotra.sysdk.common.constant.Constant
import com.belnotra.sysdk.common.java.SdkConstants
import com.belnotra.sysdk.database.UserInfoDao
import com.belnotra.sysdk.entity.SetPwdEntity
import com.belnotra.sysdk.ext.checkPwdLegal
import com.belnotra.sysdk.ext.changeVisible
import com.belnotra.sysdk.http.RetrofitClient
import com.belnotra.sysdk.ui.base.BaseDialog
import com.belnotra.sysdk.utils.DialogUtils
import com.belnotra.sysdk.utils.MD5Util
import com.belnotra.sysdk.utils.PermissionUtils
import com.belnotra.sysdk.utils.ResourceUtils

/**
 * 设置密码弹窗
 */
class SetPwdDialog : BaseDialog() {

    /**
     * Create the dialog through newInstance, because if arguments is null the cast to the non-null
     * SetPwdEntity throws on first access.
     */
    private val mSetPwdEntity: SetPwdEntity by lazy {
        arguments?.getSerializable("key_set_pwd") as SetPwdEntity
    }

    private val mEtPwd: EditText by lazy {
        findView("mw_et_pwd")
    }

    private val mEtConfirmPwd: EditText by lazy {
        findView("mw_et_confirm_pwd")
    }

    private var mPwdVisibility = false
    private var mConfirmPwdVisibility = false

    /**
     * This is never reassigned here, so getCancelAble always reports false.
     */
    private var cancelAble = false

    override fun getCancelAble(): Boolean {
        return cancelAble
    }

    companion object {
        fun newInstance(setPwdEntity: SetPwdEntity) = SetPwdDialog().apply {
            arguments = Bundle().apply { putSerializable("key_set_pwd", setPwdEntity) }
        }
    }

    override fun getLayoutName(): String = "mw_set_pwd"

    override fun initView() {}

    override fun initListener() {
        setClickListener("mw_tv_ok") {
            setPwd()
        }
        setClickListener("mw_tv_later") {
            DialogUtils.showSmallUsernameDialog(mActivity)
            dismissAllowingStateLoss()
        }
        setClickListener("mw_iv_pwd_visible") {
            mPwdVisibility = !mPwdVisibility
            mEtPwd.changeVisible(mPwdVisibility)
            (it as ImageView).setImageResource(
                ResourceUtils.getDrawableId(
                    mActivity,
                    if (mPwdVisibility) "mw_ic_pwd_visible" else "mw_ic_pwd_invisible"
                )
            )
            // The cursor is moved back to the end of the text after the visibility change.
            mEtPwd.setSelection(mEtPwd.length())
        }
        setClickListener("mw_iv_confirm_pwd_visible") {
            mConfirmPwdVisibility = !mConfirmPwdVisibility
            mEtConfirmPwd.changeVisible(mConfirmPwdVisibility)
            (it as ImageView).setImageResource(
                ResourceUtils.getDrawableId(
                    mActivity,
                    if (mConfirmPwdVisibility) "mw_ic_pwd_visible" else "mw_ic_pwd_invisible"
                )
            )
            mEtConfirmPwd.setSelection(mEtConfirmPwd.length())
        }
    }

    override fun initData() {
    }

    private fun setPwd() {
        val pwd = mEtPwd.text.toString().trim()
        // The first field is checked by checkPwdLegal, which returns early when it fails, while
        // the confirm field gets its own checks below.
        if (!pwd.checkPwdLegal(mActivity)) return
        val confirmPwd = mEtConfirmPwd.text.toString().trim()
        if (confirmPwd.isEmpty()) {
            showToast("请输入密码")
            return
        }
        // For example, a confirm value of "abc12" has 5 characters and stops here, before the
        // mismatch check.
        if (confirmPwd.length < 6) {
            showToast("确认密码长度不能小于6位")
            return
        }
        if (pwd != confirmPwd) {
            showToast("两次输入密码不一致")
            return
        }
        // With id 7, password abc123 and token t, this becomes
        // "id=7&password=abc123&token=t&appid=" followed by APP_ID and then CLIENT_KEY with no
        // separator between them. Only its MD5 is sent, next to the raw values.
        val sign =
            "id=${mSetPwdEntity.id}&password=$pwd&token=${mSetPwdEntity.token}&appid=${SdkConstants.APP_ID}${SdkConstants.CLIENT_KEY}"
        request(
            RetrofitClient.api.setPwd(
                mSetPwdEntity.id,
                pwd,
                mSetPwdEntity.token,
                MD5Util.md5(sign)
            ),
            success = {
                showToast("设置密码成功")
                if (PermissionUtils.hasReadStoragePermission(mActivity)) {
                    // The local copy is updated only when read-storage permission is held, and the
                    // DAO's database is closed right after the single update.
                    UserInfoDao(mActivity).apply {
                        updatePwd(mSetPwdEntity.id, pwd)
                        closeDataBase()
                    }
                }
                Constant.HAS_SET_PWD = true
                dismissAllowingStateLoss()
                DialogUtils.showSmallUsernameDialog(mActivity)
            })
    }
}
