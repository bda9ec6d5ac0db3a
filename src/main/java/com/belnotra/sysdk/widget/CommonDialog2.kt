/*
 * Shows a two-button dialog that cannot be cancelled and whose title, HTML message and button
 * labels travel in the argument Bundle. newInstance fills that Bundle, and initView reads it back
 * using the same string keys. The callbacks are looked up only when a button is tapped, so they
 * can be registered any time before then. Cancel runs its callback and then dismisses; confirm
 * dismisses on its own only when no confirm lambda is set.
 */
package com.belnotra.sysdk.widget

import android.os.Bundle
import android.text.Html
import android.widget.TextView

import com.belnotra.sysdk.common.java.SdkConstants
import com.belnotra.sysdk.ui.base.BaseDialog
import com.belnotra.sysdk.utils.ScreenUtils

/**
 * 通用弹窗
 */
class CommonDialog2 : BaseDialog() {

    private val styleName = "mw_style_dialog_custom"

    private var mConfirmListener: ((TextView, CommonDialog2) -> Unit)? = null
    private var mConfirmClickListener: OnConfirmListener? = null
    private var mCancelListener: ((TextView, CommonDialog2) -> Unit)? = null

    override fun getCancelAble(): Boolean = false

    /**
     * Screen type 1 gets a fixed width of 340dp; any other type gets 85% of the screen width,
     * truncated, so 1080 px gives 918 px.
     */
    override fun getDialogWidth(): Int {
        return if (SdkConstants.SCREEN_TYPE == 1)
            ScreenUtils.dp2px(mActivity, 340f)
        else
            (SdkConstants.getScreenWith() * 0.85f).toInt()
    }

    override fun getStyleName(): String = styleName

    override fun getLayoutName(): String = "mw_custom_dialog2"

    override fun initData() {

    }

    override fun initView() {
        val tvCancel = findView("mw_tv_cancel") as TextView
        tvCancel.text = arguments?.getString("key_cancel_text")
        val tvConfirm = findView("mw_tv_confirm") as TextView
        tvConfirm.text = arguments?.getString("confirmText")
        val tvTitle = findView("mw_tv_title") as TextView
        tvTitle.text = arguments?.getString("key_title")
        val tvContent = findView("mw_tv_content") as TextView
        // The message is parsed as HTML, so markup such as bold tags renders rather than showing
        // as text.
        tvContent.text = Html.fromHtml(arguments?.getString("key_msg"))

        setClickListener("mw_tv_cancel") {
            mCancelListener?.invoke(it as TextView, this@CommonDialog2)
            dismissAllowingStateLoss()
        }
        setClickListener("mw_tv_confirm") {
            // A set lambda returns Unit, which is non-null, so the elvis dismiss runs only when
            // mConfirmListener is null; a confirm lambda that wants the dialog closed must dismiss
            // it through its second argument.
            mConfirmListener?.invoke(it as TextView, this@CommonDialog2)?:dismissAllowingStateLoss()
            mConfirmClickListener?.confirmClick(it as TextView, this@CommonDialog2)
        }

    }

    override fun initListener() {

    }

    /**
     * 确认监听
     */
    fun setConfirmListener(confirmListener: (TextView, CommonDialog2) -> Unit) {
        mConfirmListener = confirmListener
    }

    /**
     * 取消监听
     */
    fun setCancelListener(cancelListener: (TextView, CommonDialog2) -> Unit) {
        mCancelListener = cancelListener
    }

    interface OnConfirmListener {
        fun confirmClick(textView: TextView, commonDialog2: CommonDialog2)
    }

    companion object {

        /**
         * @param confirmText 确认按钮文字
         */
        @JvmStatic
        fun newInstance(
            title: String,
            msg: String,
            cancelText: String,
            confirmText: String = "确定"
        ): CommonDialog2 {
            val dialog = CommonDialog2()
            val bundle = Bundle()
            bundle.putString("key_msg", msg)
            bundle.putString("key_title", title)
            bundle.putString("key_cancel_text", cancelText)
            // This key must match the one initView reads, although it breaks the key_ naming used
            // by the other three.
            bundle.putString("confirmText", confirmText)
            dialog.arguments = bundle
            return dialog
        }
    }

}
