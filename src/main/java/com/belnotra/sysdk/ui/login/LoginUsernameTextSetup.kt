/*
 * Configures a TextWatchDsl that shows the username clear button only while there is text.
 */
package com.belnotra.sysdk.ui.login

import android.view.View
import com.belnotra.sysdk.ext.TextWatchDsl

class LoginUsernameTextSetup(private val dialog: LoginDialog) : (TextWatchDsl) -> Unit {

    override fun invoke(textWatch: TextWatchDsl) {
        textWatch.afterTextChanged {
            // INVISIBLE keeps the button's layout space, so the row does not shift as it toggles.
            dialog.mIvUsernameClear.visibility =
                if (it == null || it.isEmpty()) View.INVISIBLE
                else View.VISIBLE
        }
    }

}
