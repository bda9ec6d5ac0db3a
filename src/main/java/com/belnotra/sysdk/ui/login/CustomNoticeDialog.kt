/*
 * Shows a notice dialog with HTML content supplied through newInstance's arguments, and reports a
 * cancelled login to the registered login callback whether the user taps dismiss or presses back.
 */
package com.belnotra.sysdk.ui.login

import android.os.Bundle
import android.text.Html
import android.widget.TextView
import com.belnotra.sysdk.callback.CallbackManager
import com.belnotra.sysdk.ui.base.BaseDialog

class CustomNoticeDialog : BaseDialog() {
    override fun getLayoutName(): String {
        return "mw_custom_notice"
    }

    override fun initView() {

        // The text comes from the key_content argument that newInstance stores, so create this
        // dialog through newInstance.
        findView<TextView>("mw_tv_content").text = Html.fromHtml(arguments?.getString("key_content"))
        setClickListener("mw_tv_dismiss") {

            dismiss()
            CallbackManager.getInstance().loginCallback?.onLoginCancel()
        }

    }

    override fun initListener() {

    }

    override fun initData() {

    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Matches the dismiss button, so both ways of closing count as cancelling login; nothing
        // is reported when loginCallback is null.
        CallbackManager.getInstance().loginCallback?.onLoginCancel()
    }

    companion object {

        fun newInstance(content: String): CustomNoticeDialog {

            val args = Bundle()
            args.putString("key_content",content)
            val fragment = CustomNoticeDialog()
            fragment.arguments = args
            return fragment
        }
    }

}
