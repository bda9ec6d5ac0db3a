/*
 * Configures a TextWatchDsl so the dialog's mIvPwdVisible view is shown whenever the watched text
 * becomes empty.
 */
package com.belnotra.sysdk.ui.login

import com.belnotra.sysdk.ext.TextWatchDsl
import com.belnotra.sysdk.ext.visible

class LoginPwdTextSetup(private val dialog: LoginDialog) : (TextWatchDsl) -> Unit {

    override fun invoke(textWatch: TextWatchDsl) {
        textWatch.afterTextChanged {
            // Non-empty text leaves the view's visibility unchanged.
            if (it != null && it.isEmpty()) {
                dialog.mIvPwdVisible.visible()
            }
        }
    }

}
