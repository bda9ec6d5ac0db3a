/*
 * Presents an exit prompt with a promotional image, an exit button and a cancel button. The flag
 * Config.IS_TO_MWSY selects both the image drawable and the package the image click targets. That
 * package is launched if installed, otherwise box_url opens in the browser. For a logged-in user,
 * exiting first reports the session offline, and the dialog closes and the game exits only when
 * that request completes. Without a login, both happen at once.
 */
package com.belnotra.sysdk.ui.login

import android.widget.ImageView
import com.belnotra.sysdk.callback.CallbackManager
import com.belnotra.sysdk.common.Config
import com.belnotra.sysdk.common.java.SdkConstants
import com.belnotra.sysdk.database.UserHelper
import com.belnotra.sysdk.http.RetrofitClient
import com.belnotra.sysdk.ui.base.BaseDialog
import com.belnotra.sysdk.ui.pay.SdkRepositoryInterface
import com.belnotra.sysdk.utils.AppUtils
import com.belnotra.sysdk.utils.DeviceConstant
import com.belnotra.sysdk.utils.MD5Util
import com.belnotra.sysdk.utils.ResourceUtils
import com.belnotra.sysdk.utils.ScreenUtils

class ExitGameDialog : BaseDialog() {
    override fun getLayoutName(): String {

        return "mw_exit_game"
    }

    override fun getDialogWidth(): Int {

        // 340 dp is converted to pixels for the current screen density.
        return ScreenUtils.dp2px(mActivity, 340f)
    }

    override fun initView() {

        findView<ImageView>("mw_iv_content").setImageResource(ResourceUtils.getDrawableId(mActivity, if (Config.IS_TO_MWSY) "mw_bg_exit_game_sy" else "mw_bg_exit_game_zs"))
    }

    override fun initListener() {

        setClickListener("mw_iv_content") {

            // The same flag chooses the package for both the install check and the launch, so the
            // two names must stay identical.
            if (AppUtils.checkAppInstalled(mActivity, if (Config.IS_TO_MWSY) "com.shanling.mwgame" else "com.shanling.mwzs")) {
                //直接跳转游戏盒子

                AppUtils.launchApp(mActivity,if (Config.IS_TO_MWSY) "com.shanling.mwgame" else "com.shanling.mwzs")
            }
            else {

                AppUtils.toWeb(mActivity, SdkRepositoryInterface.getInstance().box_url)
            }
        }
        setClickListener("mw_tv_exit_game") {
            exitGame()
        }
        setClickListener("mw_tv_cancel") {
            dismissAllowingStateLoss()
        }
    }

    override fun initData() {
    }

    private fun exitGame() {

        // A non-null user record is the only test for being logged in.
        if (UserHelper.getUserInfo() != null) {//如果登录

            // The signature is the MD5 of a query-style string with CLIENT_KEY appended directly
            // after machine_code, with no separator. A null field reached through ?. is
            // concatenated as the text "null".
            val apiSign = MD5Util.getMD5("uid=" + UserHelper.getUserInfo()?.uid + "&app_uid=" + UserHelper.getSmallUserInfo()?.app_uid + "&token=" +
                    UserHelper.getUserInfo()?.token + "&appid=" + SdkConstants.APP_ID + "&system=1" + "&machine_code=" + DeviceConstant.mathine_code + SdkConstants.CLIENT_KEY)
            // Dismissal and exit sit in the complete handler, so they wait for the offline report
            // to finish.
            request(RetrofitClient.api.reportOffline(sign = apiSign), complete = {

                dismissAllowingStateLoss()
                CallbackManager.getInstance().exitGameCallback?.onExitGame()
                    ?: AppUtils.exitGame()
            } )
        }
        else {//未登录

            // The same exit path as the logged-in branch runs without any network request.
            dismissAllowingStateLoss()
            CallbackManager.getInstance().exitGameCallback?.onExitGame()
                ?: AppUtils.exitGame()
        }
    }

}
