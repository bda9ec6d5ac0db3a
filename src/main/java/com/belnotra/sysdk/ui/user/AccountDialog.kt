package com.belnotra.sysdk.ui.user

import android.support.v4.content.ContextCompat
import android.widget.TextView

import com.belnotra.sysdk.common.Config
import com.belnotra.sysdk.common.constant.Constant
import com.belnotra.sysdk.database.UserHelper
import com.belnotra.sysdk.entity.SmallUsername
import com.belnotra.sysdk.ui.base.BaseDialog
import com.belnotra.sysdk.ui.pay.SdkRepositoryInterface
import com.belnotra.sysdk.utils.AppUtils
import com.belnotra.sysdk.utils.DialogUtils
import com.belnotra.sysdk.utils.ResourceUtils

/**
 * describe: 用户中心弹窗
 */
class AccountDialog : BaseDialog() {

    /**
     * The layout is looked up by resource name, not by a generated resource ID.
     */
    override fun getLayoutName(): String = "mw_float_account"

    override fun initData() {
    }

    /**
     * Row labels are set once, when the view is built, from the user info cached at that moment;
     * they do not refresh if that info changes while the dialog is open.
     */
    override fun initView() {
        if (!Constant.HAS_SET_PWD) {
            findView<TextView>("mw_tv_modify_pwd_tips").text = "去设置"
        }
        findView<TextView>("mw_tv_version").text = "v8.2.080418"

        val tvBindMobileTips = findView<TextView>("mw_tv_bind_mobile_tips")
        val mobile = UserHelper.getUserInfo()?.mobile ?: ""
        if (mobile.isNotEmpty()) {
            // The digits after the first three, up to index 7, are masked: an eleven-digit number
            // such as 13812345678 is shown as 138****5678.
            tvBindMobileTips.text = mobile.substring(0, 3) + "****" + mobile.substring(7, mobile.length)
        } else {
            tvBindMobileTips.text = "去绑定"
        }
        // A bound number appears in grey, while the prompt to bind one appears in orange.
        tvBindMobileTips.setTextColor(ContextCompat.getColor(mActivity, ResourceUtils.getColorId(mActivity, if (mobile.isNotEmpty()) "mw_BDBDBD" else "mw_orange")))

        val tvRealName = findView<TextView>("mw_tv_real_name_tips")

        // A missing user, or a status outside 0 to 2, falls through to -1 and gets the prompt
        // label.
        when (UserHelper.getUserInfo()?.real_name_status ?: -1) {
            0 -> tvRealName.text = "已认证"
            1 -> tvRealName.text = "认证中"
            2 -> tvRealName.text = "认证失败"
            else -> tvRealName.text = "去认证"
        }
        // The grey colour and the hidden arrow on the next lines use the same test, so a verified
        // or pending row appears inactive.
        val colorId = ResourceUtils.getColorId(mActivity, if (UserHelper.getUserInfo()?.isRealName == true || UserHelper.getUserInfo()?.isRealNaming == true) "mw_BDBDBD" else "mw_orange")
        tvRealName.setTextColor(ContextCompat.getColor(mActivity, colorId))
        val drawableId = ResourceUtils.getDrawableId(mActivity, "mw_ic_arrow_right")
        tvRealName.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, if (UserHelper.getUserInfo()?.isRealName == true || UserHelper.getUserInfo()?.isRealNaming == true) null else ContextCompat.getDrawable(mActivity, drawableId), null)
    }

    override fun initListener() {
        setClickListener("mw_iv_back") { onBackPressed() }
        setClickListener("mw_tv_dismiss") { dismissAllowingStateLoss() }

        setClickListener("mw_ll_app") { launchApp() }

        setClickListener("mw_ll_pay_list") {
            DialogUtils.showPayListDialog(mActivity)
            dismissAllowingStateLoss()
        }

        setClickListener("mw_ll_cancel_account") {
            FloatAccountSafeDialog().show(mActivity)
            dismissAllowingStateLoss()
        }

        setClickListener("mw_ll_bind_mobile") {
            if (UserHelper.getUserInfo()?.mobile.isNullOrEmpty()) {
                DialogUtils.showBindMobileDialog(mActivity, BindMobileDialog.FROM_ACCOUNT)
            } else {
                DialogUtils.showVerifyCodeDialog(mActivity)
            }
            dismissAllowingStateLoss()
        }

        // The click listener is added only when the user is not yet verified, so a verified user's
        // row does nothing on tap.
        if (UserHelper.getUserInfo()?.isRealName != true) {
            setClickListener("mw_ll_real_name") {
                if (UserHelper.getUserInfo()?.isRealNaming == true) {
                    showToast("实名认证中，请耐心等待结果")
                } else {
                    // This branch dismisses before opening the next dialog, whereas the other rows
                    // open the next dialog first.
                    dismissAllowingStateLoss()
                    // Missing small-account fields are passed as empty strings rather than null.
                    DialogUtils.showRealNameDialog(mActivity, SmallUsername(UserHelper.getSmallUserInfo()?.app_uid
                            ?: "", UserHelper.getSmallUserInfo()?.username
                            ?: ""), 1)
                }
            }
        }

        // Users who have set a password change it directly; everyone else goes through the
        // mobile-verification flow instead.
        setClickListener("ll_tv_modify_pwd") {
            if (Constant.HAS_SET_PWD) {
                DialogUtils.showModifyPwdDialog(mActivity)
            } else {
                DialogUtils.showModifyPwdByMobileDialog(mActivity)
            }
            dismissAllowingStateLoss()
        }
    }

    private fun launchApp() {
        // Config.IS_TO_MWSY chooses which of the two packages to look for; if that app is not
        // installed, the user is sent to the repository's box_url in a browser.
        val pkg = if (Config.IS_TO_MWSY) "com.shanling.mwgame" else "com.shanling.mwzs"
        if (AppUtils.checkAppInstalled(mActivity, pkg)) {
            AppUtils.launchApp(mActivity, pkg)
        } else {
            AppUtils.toWeb(mActivity, SdkRepositoryInterface.getInstance().box_url)
        }
    }

    /**
     * The home dialog is shown before the superclass handles back, so the user returns to it.
     */
    override fun onBackPressed() {
        DialogUtils.showFloatHomeDialog(mActivity)
        super.onBackPressed()
    }
}
