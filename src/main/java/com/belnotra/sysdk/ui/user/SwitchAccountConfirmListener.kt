/*
 * Confirms an account switch from the floating home dialog by sending an init request. The
 * result's flags are copied into Config and the pay repository. Then the handler closes both
 * dialogs, reports offline, logs out and calls the game's switch callback if one is set. These
 * steps sit in the handler given with the init request.
 */
package com.belnotra.sysdk.ui.user

import android.widget.TextView
import com.belnotra.sysdk.callback.CallbackManager
import com.belnotra.sysdk.common.Config
import com.belnotra.sysdk.common.java.SdkConstants
import com.belnotra.sysdk.database.UserHelper
import com.belnotra.sysdk.entity.InitEntity
import com.belnotra.sysdk.http.RetrofitClient
import com.belnotra.sysdk.ui.pay.SdkRepositoryInterface
import com.belnotra.sysdk.utils.AppTool
import com.belnotra.sysdk.utils.ChannelUtils
import com.belnotra.sysdk.utils.MD5Util
import com.belnotra.sysdk.widget.CommonDialog

internal class SwitchAccountConfirmListener(private val floatDialog: FloatHomeDialog) :
    (TextView, CommonDialog) -> Unit {
    override fun invoke(view: TextView, dialog: CommonDialog) {
        val machineCode = AppTool.getImei(floatDialog.activity)
        val channel = SdkConstants.getChannelId()
        val ext = ChannelUtils.getExt(floatDialog.activity)
        // Re-initialise the SDK, then log out and notify the game of the account switch
        val sign = "appid=" + SdkConstants.APP_ID + "&channel=" + channel + "&version=8.2&system=1&machine_code=" + machineCode + SdkConstants.CLIENT_KEY
        // The sign is the MD5 of the parameter string with the client key appended; only this hash
        // and ext are passed.
        val request = RetrofitClient.api.doInit(ext, MD5Util.md5(sign))
        floatDialog.request(request) { entity: InitEntity ->
            Config.PAY_MODE_H5 = entity.isH5PayMode()
            Config.IS_TO_MWSY = entity.isToMwsy()
            Config.UNDER_AGE_MODEL = entity.isUnderAgeMod()
            Config.VISITOR_MODEL = entity.isVisitorMod()
            Config.FORCE_REAL_NAME = entity.isForceRealName()
            // Config keeps the whole entity as well as the flags copied from it above.
            Config.initEntity = entity
            SdkRepositoryInterface.getInstance().init(entity)
            dialog.dismissAllowingStateLoss()
            floatDialog.reportOffline()
            UserHelper.logout()
            val switchAccountCallback = CallbackManager.getInstance().switchAccountCallback
            // The callback is optional; without one, the game gets no notice, but the logout has
            // already happened.
            if (switchAccountCallback != null) {
                switchAccountCallback.onSwitchAccount()
            }
            // The float dialog is closed last, after the confirm dialog.
            floatDialog.dismissAllowingStateLoss()
        }
    }
}
