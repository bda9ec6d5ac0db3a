/*
 * Shows a titled anti-addiction message. newInstance puts the title, text and rich-text flag into
 * the fragment arguments, and initView reads them back. Confirm calls an optional caller listener
 * and otherwise closes the dialog, while a second link opens the notice dialog.
 */
package com.belnotra.sysdk.ui.real_name

import android.os.Bundle
import android.text.Html
import android.widget.TextView

import com.belnotra.sysdk.ui.base.BaseDialog
import com.belnotra.sysdk.utils.DialogUtils

/**
 * describe: 通用防沉迷弹窗
 */
class CommonAntiAddictionDialog : BaseDialog() {

    companion object {

        @JvmStatic
        fun newInstance(title: String, msg: String, showRich: Boolean): CommonAntiAddictionDialog {
            val fragment = CommonAntiAddictionDialog()
            val bundle = Bundle()
            bundle.putString("key_msg", msg)
            bundle.putString("key_title", title)
            bundle.putBoolean("key_show_rich", showRich)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getStyleName(): String = "mw_style_dialog_custom"

    override fun getLayoutName(): String = "mw_custom_anti_addiction"

    override fun initData() {

    }

    override fun initView() {
        findView<TextView>("mw_tv_title").text = arguments?.getString("key_title")
        // The true default applies only when the key is absent. With the flag on, markup such as
        // <b>limit</b> renders bold instead of showing the tags.
        findView<TextView>("mw_tv_content").text = if (arguments?.getBoolean("key_show_rich", true) == true) Html.fromHtml(arguments?.getString("key_msg")) else arguments?.getString("key_msg")
    }

    private var mConfirmListener: ((TextView, CommonAntiAddictionDialog) -> Unit)? = null
    fun setConfirmListener(confirmListener: (TextView, CommonAntiAddictionDialog) -> Unit) {
        this.mConfirmListener = confirmListener
    }

    override fun initListener() {
        setClickListener("mw_tv_confirm") {
            // A listener replaces the dismiss, so it must close the dialog itself through the
            // passed instance.
            mConfirmListener?.invoke(it as TextView, this) ?: dismissAllowingStateLoss()
        }
        // This handler does not dismiss the current dialog.
        setClickListener("mw_tv_to_anti_addiction_notice") { DialogUtils.showAntiAddictionNoticeDialog(mActivity) }
    }
}
