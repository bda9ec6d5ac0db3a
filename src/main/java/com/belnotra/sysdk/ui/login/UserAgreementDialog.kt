/*
 * Shows a dialog that fetches either the user agreement or the privacy policy from the server and
 * renders the returned text as HTML. The kind is an int argument set through newInstance, and both
 * the title and the request branch on that same value.
 */
package com.belnotra.sysdk.ui.login

import android.os.Bundle
import android.text.Html
import android.widget.TextView

import com.belnotra.sysdk.http.RetrofitClient
import com.belnotra.sysdk.ui.base.BaseDialog
import com.belnotra.sysdk.utils.ScreenUtils

class UserAgreementDialog : BaseDialog() {

    /**
     * Read once, on first use. Without arguments it falls back to the user agreement, and any
     * value other than 1, such as 2 or 0, selects the privacy policy.
     */
    private val mType by lazy {
        arguments?.getInt("type") ?: TYPE_USER_AGREEMENT
    }

    /**
     * 获取dialog 高度
     */
    override fun getDialogHeight(): Int = ScreenUtils.dp2px(mActivity, 300F)
    override fun getLayoutName() = "mw_rich_text"

    override fun initView() {

    }

    override fun getStyleName(): String = "mw_style_dialog_custom"

    override fun initListener() {
        findView<TextView>("mw_tv_title").text = if (mType == TYPE_USER_AGREEMENT) "用户协议" else "隐私政策"
        setClickListener("mw_iv_back") {
            onBackPressed()
        }
    }

    override fun initData() {
        request(
            when (mType) {
                TYPE_USER_AGREEMENT -> RetrofitClient.api.getUserAgreement()
                else -> RetrofitClient.api.getPrivacyPolicy()
            }
        ) { content ->
            findView<TextView>("mw_tv_content").text = Html.fromHtml(content)
        }
    }


    companion object {
        const val TYPE_USER_AGREEMENT = 1  //用户协议
        const val TYPE_PRIVACY_POLICY = 2  //隐私政策

        /**
         * Stores the type under the same "type" key that mType reads back.
         */
        fun newInstance(type: Int): UserAgreementDialog {
            return UserAgreementDialog().apply {
                arguments = Bundle().apply { putInt("type", type) }
            }
        }
    }

}
