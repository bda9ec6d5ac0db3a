/*
 * Offers a link that opens the cancel-account dialog and then closes this one, while back reopens
 * the account dialog.
 */
package com.belnotra.sysdk.ui.user

import com.belnotra.sysdk.ui.base.BaseDialog
import com.belnotra.sysdk.utils.DialogUtils

class FloatAccountSafeDialog : BaseDialog() {
    override fun getLayoutName(): String {
        return "mw_float_account_safe"
    }

    override fun onBackPressed() {
        // Runs before super so that back lands on the account dialog rather than just closing.
        DialogUtils.showAccountDialog(mActivity)
        super.onBackPressed()
    }

    override fun initView() {
    }

    override fun initListener() {
        setClickListener("ll_to_cancel_account") {
            DialogUtils.showCancelAccountDialog(mActivity)
            dismissAllowingStateLoss()
        }
        setClickListener("mw_iv_back") { onBackPressed() }
        setClickListener("mw_tv_dismiss") { dismissAllowingStateLoss() }
    }

    override fun initData() {
    }
}
