/*
 * Builds the account dropdown under the login dialog's username row, listing mDbUsernameList and
 * restoring the row's down-arrow icon when it is dismissed. Choosing an entry fills both fields,
 * logs in and closes the popup.
 */
package com.belnotra.sysdk.ui.login

import android.widget.AdapterView
import com.belnotra.sysdk.utils.ResourceUtils
import com.belnotra.sysdk.utils.ScreenUtils
import com.belnotra.sysdk.widget.AccountPopupWindow

class LoginUsernamePopupFactory(private val dialog: LoginDialog) : () -> AccountPopupWindow {

    override fun invoke(): AccountPopupWindow {
        // Width is the row width minus 14dp, e.g. a 300px row at 3x density gives 300 - 42 =
        // 258px.
        return AccountPopupWindow(
                dialog.mActivity,
                dialog.mLlUsername.width - ScreenUtils.dp2px(
                        dialog.mActivity,
                        14f
                ),
                dialog.mDbUsernameList,
                AdapterView.OnItemClickListener { _, _, position, _ ->
                    val userInfo = dialog.mDbUsernameList[position]
                    // Both fields are set before login() is called, so the login runs with the
                    // chosen account's values.
                    dialog.mEtUsername.setText(userInfo.username)
                    dialog.mEtPwd.setText(userInfo.pwd)
                    dialog.login()
                    dialog.closeAccountPop()
                }
        ).apply {
            setOnDismissListener {
                dialog.mIvUsernameMore.setImageResource(
                        ResourceUtils.getDrawableId(
                                dialog.mActivity,
                                "mw_ic_arrow_down"
                        )
                )
            }
        }
    }

}
