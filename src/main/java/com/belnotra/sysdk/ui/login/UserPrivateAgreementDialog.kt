/*
 * Shows a consent dialog whose body text links to the user agreement and privacy policy screens.
 * Accepting saves the agreement flag and runs the registered OK callback; declining closes the
 * dialog and exits the game. The host should call setOKClickListener before the user confirms.
 * BaseDialog uses the layout name, style, width and the initView and initListener hooks declared
 * here.
 */
package com.belnotra.sysdk.ui.login

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView

import com.belnotra.sysdk.callback.CallbackManager
import com.belnotra.sysdk.common.java.SdkConstants
import com.belnotra.sysdk.ui.base.BaseDialog
import com.belnotra.sysdk.utils.AppUtils
import com.belnotra.sysdk.utils.DialogUtils
import com.belnotra.sysdk.utils.PreferencesHelper
import com.belnotra.sysdk.utils.ScreenUtils

class UserPrivateAgreementDialog : BaseDialog() {

    /**
     * Called on confirm; if it is still null, confirming only saves the flag and dismisses.
     */
    private var mOKClickListener: (() -> Unit)? = null

    fun setOKClickListener(l: () -> Unit) {
        mOKClickListener = l
    }
    /**
     * When SCREEN_TYPE is 1 the width is a fixed 340dp; otherwise it is 85% of the screen width,
     * so a 1080px screen gives 918px.
     */
    override fun getDialogWidth(): Int {
        return if (SdkConstants.SCREEN_TYPE == 1) {
            ScreenUtils.dp2px(mActivity, 340F)
        } else {
            (SdkConstants.getScreenWith() * 0.85F).toInt()
        }
    }
    override fun getCancelAble(): Boolean = false

    override fun getLayoutName() = "mw_privacy_agreement"

    override fun initView() {
        val content = "亲爱的用户:\n" +
                "欢迎您使用本游戏，在使用本游戏前，请您充分阅读并理解《用户协议》、《隐私政策》各条款，了解我们对于个人信息的处理规则和权限申请的目的，特别提醒您注意前述协议中关于我们免除自身责任，限制您的权利的相关条款及争议解决方式，司法管辖等内容。本游戏仅存在运营方提供的用户系统SDK,且该SDK不集成任何第三方SDK,特此说明。\n" +
                "如您已详细阅读并同意《用户协议》、《隐私政策》。请点击“我同意”并开始游戏。"
        val ssb = SpannableStringBuilder(content)

        val clickableSpan1 = object : ClickableSpan() {
            override fun onClick(widget: View) {
                // This call passes no type, while the second span passes TYPE_PRIVACY_POLICY to
                // open the privacy screen instead.
                DialogUtils.showUserAgreementDialog(mActivity)
            }
        }
        val clickableSpan2 = object : ClickableSpan() {
            override fun onClick(widget: View) {
                DialogUtils.showUserAgreementDialog(mActivity, UserAgreementDialog.TYPE_PRIVACY_POLICY)
            }
        }
        // 首段中两个协议名称的字符位置
        ssb.setSpan(
            clickableSpan1,
            33,
            39,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        ssb.setSpan(
            clickableSpan2,
            40,
            46,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // Span ends are exclusive, and indices 0 to 6 are the greeting line plus its newline. So
        // 33 to 39 covers 《用户协议》 and 40 to 46 covers 《隐私政策》. Any edit to the text before them must
        // shift all four spans.
        ssb.setSpan(
            ForegroundColorSpan(Color.parseColor("#0279FF")),
            33,
            39,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        ssb.setSpan(
            ForegroundColorSpan(Color.parseColor("#0279FF")),
            40,
            46,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // The ClickableSpans only receive taps when this movement method is set.
        findView<TextView>("mw_tv_content").movementMethod = LinkMovementMethod.getInstance()
        findView<TextView>("mw_tv_content").text = ssb
    }

    override fun getStyleName(): String = "mw_style_dialog_custom"

    override fun initListener() {
        setClickListener("mw_tv_cancel") {
            dismissAllowingStateLoss()
            // The host's exit callback takes over when one is registered; AppUtils.exitGame runs
            // only when it is null.
            CallbackManager.getInstance().exitGameCallback?.onExitGame()
                ?: AppUtils.exitGame()
        }
        setClickListener("mw_tv_confirm") {
            // The flag is saved before the listener runs, so the listener already sees consent
            // recorded.
            PreferencesHelper.setAgreePrivate(true)
            mOKClickListener?.invoke()
            dismissAllowingStateLoss()
        }
    }

    override fun initData() {
    }

}
