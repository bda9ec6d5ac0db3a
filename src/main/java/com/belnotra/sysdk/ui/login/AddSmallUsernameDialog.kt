/*
 * Dialog that takes a nickname and requests that a SmallUsername be added for the current user.
 * Pressing confirm checks the input and signs the request with an MD5 of uid, nickname and device
 * fields. On success the dialog closes and hands the returned list to the callback set through
 * setAddSmallUsernameSuccess.
 */
package com.belnotra.sysdk.ui.login

import android.widget.EditText
import com.belnotra.sysdk.common.java.SdkConstants
import com.belnotra.sysdk.database.UserHelper
import com.belnotra.sysdk.entity.SmallUsername
import com.belnotra.sysdk.http.RetrofitClient
import com.belnotra.sysdk.ui.base.BaseDialog
import com.belnotra.sysdk.utils.DeviceConstant
import com.belnotra.sysdk.utils.MD5Util

class AddSmallUsernameDialog : BaseDialog() {

    override fun getStyleName() = "mw_style_dialog_custom"

    override fun getLayoutName() = "mw_add_small_username"

    private val mEtNickname by lazy { findView("mw_et_small_username") as EditText }

    /**
     * Set only through setAddSmallUsernameSuccess; if it was never set, success still closes the
     * dialog and shows the toast, but nothing receives the list.
     */
    private var addSmallUsernameSuccess: ((List<SmallUsername>)-> Unit)?=null

    override fun initView() {
        setClickListener("mw_iv_close") {
            dismissAllowingStateLoss()
        }
        setClickListener("mw_tv_confirm") {
            addSmallUsername()
        }
    }

    override fun initListener() {

    }

    override fun initData() {

    }



    private fun addSmallUsername() {
        val nickname = mEtNickname.text.toString().trim()
        // The text is trimmed first, so input of only whitespace is also rejected here, and no
        // request is sent.
        if (nickname.isEmpty()) {
            showToast("请输入小号名称")
            return
        }
        val userInfo = UserHelper.getUserInfo()
        val uid = userInfo?.uid ?: ""
        // Fields go in this fixed order, and CLIENT_KEY follows the machine_code value with no
        // separator; any change to order or values changes the MD5 sent as the third argument.
        val sign = "uid=" + uid + "&nick_name=" + nickname +
                "&appid=" + SdkConstants.APP_ID + "&system=1&machine_code=" + DeviceConstant.mathine_code + SdkConstants.CLIENT_KEY
        // No error block is passed, so the lambda handles only the success response and receives
        // the returned SmallUsername list.
        request(RetrofitClient.getApi().addSmallUsername(uid, nickname, MD5Util.md5(sign))) {
            dismissAllowingStateLoss()
            showToast("添加成功")
            addSmallUsernameSuccess?.invoke(it)
        }
    }

    fun setAddSmallUsernameSuccess(addSmallUsernameSuccess: (List<SmallUsername>)-> Unit) {
        this.addSmallUsernameSuccess=addSmallUsernameSuccess
    }

}
