/*
 * Builds a confirm/cancel dialog from a Bundle that newInstance fills with the title, message,
 * button text and cancel flags. initView reads those arguments, fills the text views and wires
 * both buttons. Confirm listeners are held in fields rather than in the Bundle, so they must be
 * set on the instance before it is clicked.
 */
package com.belnotra.sysdk.widget

import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.TextView

import com.belnotra.sysdk.common.java.SdkConstants
import com.belnotra.sysdk.ui.base.BaseDialog

/**
 * 通用弹窗
 */
class CommonDialog : BaseDialog() {

    private val styleName = "mw_style_dialog_custom"

    private var mConfirmListener: ((TextView, CommonDialog) -> Unit)? = null
    private var mConfirmClickListener: OnConfirmListener? = null

    /**
     * A missing key makes getBoolean return false, so true is used only when there are no
     * arguments at all.
     */
    override fun getCancelAble(): Boolean = arguments?.getBoolean("key_cancelable")?:true

    /**
     * For example, with SCREEN_TYPE 1 and a screen height of 1080, the width is 486; otherwise it
     * is 80% of the screen width.
     */
    override fun getDialogWidth(): Int {
        return if (SdkConstants.SCREEN_TYPE == 1)
            (SdkConstants.getScreenHeight() * 0.45f).toInt()
        else
            (SdkConstants.getScreenWith() * 0.8f).toInt()
    }

    override fun getStyleName(): String = styleName

    override fun getLayoutName(): String = "mw_custom_dialog"

    override fun initData() {

    }

    override fun initView() {

        val tvCancel = findView("mw_tv_cancel") as TextView
        // The check is against false, so the cancel button stays visible when there are no
        // arguments or the flag is true.
        tvCancel.visibility =
            if (arguments?.getBoolean("key_cancel_Visible") != false) View.VISIBLE else View.GONE
        val tvConfirm = findView("mw_tv_confirm") as TextView
        tvConfirm.text = arguments?.getString("confirmText")
        val tvTitle = findView("mw_tv_title") as TextView
        tvTitle.text = arguments?.getString("key_title")
        val tvContent = findView("mw_tv_content") as TextView
        // The message is parsed as HTML, so markup in it is rendered rather than shown as text.
        tvContent.text = Html.fromHtml(arguments?.getString("key_msg"))

        setClickListener("mw_tv_cancel") {
            dismissAllowingStateLoss()
        }
        setClickListener("mw_tv_confirm") {
            // The lambda returns Unit, which is not null, so the dialog dismisses itself only when
            // no lambda is set; a lambda must dismiss it if needed.
            mConfirmListener?.invoke(it as TextView, this@CommonDialog)?:dismissAllowingStateLoss()
            // Runs after the lambda, if any, and never dismisses by itself.
            mConfirmClickListener?.confirmClick(it as TextView, this@CommonDialog)
        }

    }

    override fun initListener() {

    }

    /**
     * 确认监听
     */
    fun setConfirmListener(confirmListener: (TextView, CommonDialog) -> Unit) {
        mConfirmListener = confirmListener
    }

    /**
     * 确认监听
     */
    fun setConfirmListener(confirmListener: OnConfirmListener) {
        mConfirmClickListener = confirmListener
    }

    interface OnConfirmListener {
        fun confirmClick(textView: TextView, commonDialog: CommonDialog)
    }

    companion object {

        /**
         * @param cancelVisible 是否设置cancel按钮
         * @param cancelAble 是否可以触摸屏幕或点击返回关闭dialog
         * @param confirmText 确认按钮文字
         */
        @JvmStatic
        fun newInstance(
            title: String,
            msg: String,
            cancelVisible: Boolean = true,
            cancelAble: Boolean = true,
            confirmText: String = "确定"
        ): CommonDialog {
            val dialog = CommonDialog()
            val bundle = Bundle()
            bundle.putString("key_msg", msg)
            bundle.putString("key_title", title)
            bundle.putBoolean("key_cancel_Visible", cancelVisible)
            bundle.putBoolean("key_cancelable", cancelAble)
            bundle.putString("confirmText", confirmText)
            // Storing the values as arguments lets initView read them back when it builds the
            // view.
            dialog.arguments = bundle
            return dialog
        }
    }

}
