/*
 * Shows a confirm-only dialog with the play-time and recharge limit notes from the global init
 * data, sized from the screen and closed by its confirm button.
 */
package com.belnotra.sysdk.ui.real_name

import android.widget.TextView

import com.belnotra.sysdk.common.Config
import com.belnotra.sysdk.common.java.SdkConstants
import com.belnotra.sysdk.ui.base.BaseDialog

class AntiAddictionNoticeDialog : BaseDialog() {

    companion object {

        @JvmStatic
        fun newInstance(): AntiAddictionNoticeDialog = AntiAddictionNoticeDialog()
    }

    override fun getStyleName(): String = "mw_style_dialog_custom"

    override fun getLayoutName(): String = "mw_anti_addiction_notice"

    /**
     * When SCREEN_TYPE is 1 the height is 85% of screen width, so 1080 px wide gives 918; any
     * other value uses half the screen height.
     */
    override fun getDialogHeight(): Int =
            if (SdkConstants.SCREEN_TYPE == 1) (SdkConstants.getScreenWith() * 0.85f).toInt() else (SdkConstants.getScreenHeight() * 0.5f).toInt()

    override fun initData() {
    }

    override fun initView() {
        findView<TextView>("mw_tv_play_time_content").text = Config.initEntity?.duration_limit_note
        findView<TextView>("mw_tv_pay_content").text = Config.initEntity?.recharge_limit_note
    }

    override fun initListener() {
        setClickListener("mw_tv_confirm") { dismissAllowingStateLoss() }
    }
}
