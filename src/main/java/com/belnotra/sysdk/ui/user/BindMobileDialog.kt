/*
 * A dialog that lets the signed-in user bind or change a phone number using an SMS code. Tapping
 * get-code validates the number, sends a signed SMS request and starts a countdown. Tapping bind
 * validates the number and code, then sends a signed bind request. On success it updates the
 * cached user, and also the local database when storage permission is granted. Both a successful
 * bind and back reopen the dialog named by fromType, which newInstance stores in the arguments
 * along with pid.
 */
package com.belnotra.sysdk.ui.user

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.belnotra.sysdk.common.constant.Constant
import com.belnotra.sysdk.common.java.SdkConstants
import com.belnotra.sysdk.database.UserHelper
import com.belnotra.sysdk.database.UserInfoDao
import com.belnotra.sysdk.ext.addTextChangedListenerDsl
import com.belnotra.sysdk.ext.checkPhoneNumLegal
import com.belnotra.sysdk.ext.clickListener
import com.belnotra.sysdk.http.RetrofitClient
import com.belnotra.sysdk.ui.base.BaseDialog
import com.belnotra.sysdk.utils.DialogUtils
import com.belnotra.sysdk.utils.MD5Util
import com.belnotra.sysdk.utils.PermissionUtils
import com.belnotra.sysdk.utils.ToastUtils
import com.belnotra.sysdk.widget.CountDownTimerTextView

class BindMobileDialog : BaseDialog() {

    companion object {
        /**
         * These values choose which dialog reopens after a bind or on back.
         * FROM_CHANGE_BIND_MOBILE also makes the bind request send isChange=1.
         */
        const val FROM_FLOAT_HOME = 1
        const val FROM_ACCOUNT = 2
        const val FROM_GIFT_LIST = 3
        const val FROM_GIFT_DETAIL = 4
        const val FROM_CHANGE_BIND_MOBILE = 5

        /**
         * pid is read only when fromType is FROM_GIFT_DETAIL, where it is dereferenced with !!, so
         * callers must supply it in that case.
         */
        fun newInstance(fromType: Int, pid: String? = null): BindMobileDialog {
            val dialog = BindMobileDialog()
            val bundle = Bundle().apply {
                putInt("fromType", fromType)
                putString("pid", pid)
            }
            dialog.arguments = bundle
            return dialog
        }
    }

    /**
     * getInt returns 0 for a missing key, and 0 matches no when branch, so no dialog is reopened.
     * The value is null only when arguments themselves are absent.
     */
    private val fromType: Int? by lazy { arguments?.getInt("fromType") }
    private val pid: String? by lazy { arguments?.getString("pid") }

    private val mEtMobile: EditText by lazy { findView("mw_et_mobile") }
    private val mEtCode: EditText by lazy { findView("mw_et_code") }
    private val mTvGetCode: CountDownTimerTextView by lazy { findView("mw_tv_get_code") }
    private val mIvUsernameClear: ImageView by lazy { findView("mw_iv_username_clear") }
    /**
     * This looks up the same view id as mTvGetCode. The click handler and release use this
     * property, while startCountDown goes through mTvGetCode.
     */
    private val tvGetCode: CountDownTimerTextView by lazy { findView("mw_tv_get_code") }

    override fun getLayoutName() = "mw_bind_mobile"

    override fun initView() {
        findView<TextView>("mw_tv_username").text = "当前账号：${UserHelper.getUserInfo()?.username}"
    }

    override fun initListener() {
        mEtMobile.addTextChangedListenerDsl {
            afterTextChanged {
                // The clear icon shows only while the mobile field holds text. INVISIBLE keeps its
                // layout space.
                mIvUsernameClear.visibility = if (!it.isNullOrEmpty() && it?.isNotEmpty() == true) View.VISIBLE else View.INVISIBLE
            }
        }
        mIvUsernameClear.setOnClickListener {
            mEtMobile.setText(null)
        }
        setClickListener("mw_tv_dismiss") {
            dismissAllowingStateLoss()
        }
        setClickListener("mw_iv_back") {
            onBackPressed()
        }
        setClickListener("mw_btn_bind") {
            bindMobile()
        }
        tvGetCode.clickListener {
            getCode()
        }
    }

    private fun bindMobile() {
        val mobile = mEtMobile.text.toString().trim()
        // An invalid number aborts the bind before any request or code check.
        if (!mobile.checkPhoneNumLegal(mActivity)) {
            return
        }
        val code = mEtCode.text.toString().trim()
        if (code.isEmpty()) {
            ToastUtils.showToast(mActivity, "请输入短信验证码")
            return
        }
        val userInfo = UserHelper.getUserInfo()
        // Request signature: query parameters followed by the client key, hashed with MD5
        val sign = "uid=${userInfo?.uid}&mobile=${mobile}&appid=${SdkConstants.APP_ID}&code=${code}${SdkConstants.CLIENT_KEY}"
        // The sign string lists uid, mobile, appid and code in that order, then appends the client
        // key with no separator. For uid 7 and code 1234 it reads
        // "uid=7&mobile=…&appid=…&code=1234" followed by the key. isChange is 1 only for
        // FROM_CHANGE_BIND_MOBILE.
        request(
            RetrofitClient.api.bindMobile(mobile = mobile, code = code, isChange = if (fromType == FROM_CHANGE_BIND_MOBILE) 1 else 0, sign = MD5Util.md5(sign)),
            codeSuccessBlock = {
                showToast("绑定手机号成功")
                val newUserInfo = UserHelper.getUserInfo()
                if (newUserInfo != null) {
                    // The number is written to the cached user first, so setUserInfo below stores
                    // it even when the database step is skipped.
                    newUserInfo.mobile = mobile
                    // The stored row is updated only with read-storage permission, and the DAO is
                    // closed right after its single update.
                    if (PermissionUtils.hasReadStoragePermission(mActivity)) {
                        val userInfoDao = UserInfoDao(mActivity)
                        userInfoDao.updateMobile(newUserInfo.uid, mobile)
                        userInfoDao.closeDataBase()
                    }
                    UserHelper.setUserInfo(newUserInfo)
                }
                when (fromType) {
                    FROM_FLOAT_HOME -> DialogUtils.showFloatHomeDialog(mActivity)
                    FROM_ACCOUNT, FROM_CHANGE_BIND_MOBILE -> DialogUtils.showAccountDialog(mActivity)
                    FROM_GIFT_LIST -> DialogUtils.showGiftListDialog(mActivity)
                    // When pid is null this throws inside the success callback, before dismissal.
                    FROM_GIFT_DETAIL -> DialogUtils.showGiftDetailDialog(mActivity, pid!!)
                }
                dismissAllowingStateLoss()
            })
    }

    private fun getCode() {
        val mobile = mEtMobile.text.toString().trim()
        if (!mobile.checkPhoneNumLegal(mActivity)) {
            return
        }
        // Request signature: query parameters followed by the client key, hashed with MD5
        val sign = "appid=${SdkConstants.APP_ID}&mobile=${mobile}&type=${Constant.SMS_TYPE_BIND_MOBILE}${SdkConstants.CLIENT_KEY}"
        // The countdown starts only in the success block, so a failed send leaves the button ready
        // for an immediate retry.
        request(RetrofitClient.api.sendSms(mobile = mobile, type = Constant.SMS_TYPE_BIND_MOBILE, sign = MD5Util.md5(sign))) {
            ToastUtils.showToast(mActivity, "短信验证码已发送到您的手机，请注意查收")
            mTvGetCode.startCountDown()
        }
    }

    override fun initData() {

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // This releases the countdown widget when the view goes away, after super has run.
        tvGetCode.release()
    }

    override fun onBackPressed() {
        // This uses the same fromType mapping as a successful bind, reopening the source dialog
        // before super handles back.
        when (fromType) {
            FROM_FLOAT_HOME -> DialogUtils.showFloatHomeDialog(mActivity)
            FROM_ACCOUNT, FROM_CHANGE_BIND_MOBILE -> DialogUtils.showAccountDialog(mActivity)
            FROM_GIFT_LIST -> DialogUtils.showGiftListDialog(mActivity)
            FROM_GIFT_DETAIL -> DialogUtils.showGiftDetailDialog(mActivity, pid!!)
        }
        super.onBackPressed()
    }
}
