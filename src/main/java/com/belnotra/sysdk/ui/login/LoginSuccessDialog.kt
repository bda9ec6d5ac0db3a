/*
 * Shows a non-cancelable login confirmation with the stored username, placed near the top of the
 * screen. initView fills the name, onStart sets the animation and position, initData schedules a
 * self-dismiss after two seconds, and that dismiss then opens the small username dialog.
 */
package com.belnotra.sysdk.ui.login

import android.os.Handler
import android.view.Gravity
import android.widget.TextView
import com.belnotra.sysdk.common.java.ContextProvider
import com.belnotra.sysdk.database.UserHelper
import com.belnotra.sysdk.ui.base.BaseDialog
import com.belnotra.sysdk.utils.DialogUtils
import com.belnotra.sysdk.utils.ResourceUtils
import com.belnotra.sysdk.utils.ScreenUtils

class LoginSuccessDialog : BaseDialog() {

    override fun getCancelAble() = false

    override fun getLayoutName() = "mw_login_success"

    override fun getDialogWidth(): Int = ScreenUtils.dp2px(ContextProvider.context, 180f)

    override fun initView() {
        val tvUsername = findView("mw_tv_username") as TextView
        val userInfo = UserHelper.getUserInfo()
        // If no user info is stored, the text is set to null and the name shows blank.
        tvUsername.text = userInfo?.username
    }

    override fun initListener() {

    }


    override fun onStart() {
        super.onStart()
        val window = dialog.window
        if (window != null) {
            //设置切换动画
            window.setWindowAnimations(ResourceUtils.getStyleId(mActivity, "mw_style_login_success"))

            //设置位置
            val params = window.attributes
            params.gravity = Gravity.TOP
            // The offset is 5% of screen height, so 1920 px gives 96 px below the top edge.
            params.y = (ScreenUtils.getScreenHeight(mActivity) * 0.05f).toInt()
            window.attributes = params
        }
    }

    override fun initData() {
        Handler().postDelayed({ dismissAllowingStateLoss() }, 2000)
    }

    override fun dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss()
        // Each call, the timed one included, opens the small username dialog right after this one
        // closes.
        DialogUtils.showSmallUsernameDialog(mActivity)
    }
}
