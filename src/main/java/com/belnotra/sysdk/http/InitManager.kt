/*
 * Runs SDK start-up. init gathers the machine code, channel and ext, signs them with MD5, shows a
 * loading dialog and enqueues the init request. On a usable response it copies feature flags into
 * Config, may load a native library and hands the entity to SdkRepositoryInterface. It then shows
 * either the service-closed dialog or finishes through InitCallback, showing the privacy dialog
 * first if the user has not agreed yet. On a network failure it reports the error and offers a
 * retry dialog that restarts init.
 */
package com.belnotra.sysdk.http

import android.app.Activity
import android.util.Log
import com.belnotra.sysdk.common.Config
import com.belnotra.sysdk.common.java.SdkConstants
import com.belnotra.sysdk.entity.BaseResp
import com.belnotra.sysdk.entity.InitEntity
import com.belnotra.sysdk.http.callback.InitCallback
import com.belnotra.sysdk.http.exception.ThrowableHandler
import com.belnotra.sysdk.ui.login.CloseServiceDialog
import com.belnotra.sysdk.ui.login.UserPrivateAgreementDialog
import com.belnotra.sysdk.ui.pay.SdkRepositoryInterface
import com.belnotra.sysdk.utils.AppTool
import com.belnotra.sysdk.utils.ChannelUtils
import com.belnotra.sysdk.utils.LogUtils
import com.belnotra.sysdk.utils.MD5Util
import com.belnotra.sysdk.utils.PreferencesHelper
import com.belnotra.sysdk.widget.CommonDialog
import com.belnotra.sysdk.widget.LoadingDialog
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object InitManager {

    @JvmStatic
    fun init(activity: Activity, initCallback: InitCallback) {
        LogUtils.d("魔玩初始化InitManager开始")
        LogUtils.d("魔玩初始化machineCode开始")
        val machineCode = AppTool.getImei(activity)
        LogUtils.d("machineCode:" + machineCode)
        // The same machine code is also part of the signed string below.
        SdkRepositoryInterface.getInstance().machineCode = machineCode
        LogUtils.d("魔玩初始化machineCode结束")
        LogUtils.d("魔玩初始化Channel开始")
        val channel = SdkConstants.getChannelId()
        LogUtils.d("channel:" + channel)
        LogUtils.d("魔玩初始化Channel结束")
        LogUtils.d("魔玩初始化ext开始")
        val ext = ChannelUtils.getExt(activity)
        LogUtils.d("ext:" + ext)
        LogUtils.d("魔玩初始化ext结束")
        // The version and system values are fixed inside the string, and the client key follows
        // the machine code with no separator. Only ext and the MD5 of this string are passed to
        // doInit.
        val signStr = "appid=${SdkConstants.APP_ID}&channel=${channel}&version=8.2&system=1&machine_code=${machineCode}${SdkConstants.CLIENT_KEY}"
        // The dialog is shown before enqueue and dismissed first thing in both callbacks, so it
        // covers the whole request.
        val loadingDialog = LoadingDialog(activity)
        loadingDialog.show()
        val call = RetrofitClient.api.doInit(
            ext = ext,
            sign = MD5Util.md5(signStr)
        )
        call.enqueue(object : Callback<BaseResp<InitEntity>> {
            // Any HTTP status arrives here. A non-2xx response gives a null body and ends in the
            // generic failure message.
            override fun onResponse(call: Call<BaseResp<InitEntity>>, response: Response<BaseResp<InitEntity>>) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss()
                }
                LogUtils.d("魔玩初始化InitManager onSuccess start")
                val baseResp: BaseResp<InitEntity>? = response.body()
                if (baseResp != null) {
                    val resp = baseResp.data
                    if (resp != null) {
                        LogUtils.d("魔玩初始化InitManager onSuccess结束")
                        // The flags are copied into Config globals, and Config.initEntity keeps
                        // the whole entity.
                        Config.PAY_MODE_H5 = resp.isH5PayMode()
                        Config.IS_TO_MWSY = resp.isToMwsy()
                        Config.UNDER_AGE_MODEL = resp.isUnderAgeMod()
                        Config.VISITOR_MODEL = resp.isVisitorMod()
                        Config.FORCE_REAL_NAME = resp.isForceRealName()
                        Config.initEntity = resp
                        /**
                         * 是否加载加速的so
                         */
                        if (resp.isSupportAccelerate()) {
                            // Throwable is caught because a missing library raises
                            // UnsatisfiedLinkError, an Error that catching Exception would miss.
                            // Init carries on either way.
                            try {
                                System.loadLibrary("speed_up")
                            } catch (e: Throwable) {
                                Log.i("BelnoTraGame", "speed_up.so加载失败，请检查是否集成")
                            }
                        }
                        // This runs for every usable response, even when the service turns out to
                        // be closed.
                        SdkRepositoryInterface.getInstance().init(resp)

                        // When the service is closed, neither onSuccess nor onFailed is called.
                        if (resp.isCloseService()) {
                            val closeServiceDialog = CloseServiceDialog()
                            closeServiceDialog.show(activity)
                        } else {
                            // A stored agreement skips the dialog. Otherwise success waits for the
                            // user to confirm.
                            if (PreferencesHelper.isAgreePrivate()) {
                                initCallback.onSuccess()
                            } else {
                                showPrivateAgreeDialog(activity, initCallback)
                            }
                        }
                    } else {
                        initCallback.onFailed("初始化失败,请重试!")
                    }
                } else {
                    initCallback.onFailed("初始化失败,请重试!")
                }
            }

            override fun onFailure(call: Call<BaseResp<InitEntity>>, t: Throwable) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss()
                }
                LogUtils.d("魔玩初始化InitManager onFailure start")
                // The throwable is converted so that its msg can be passed to onFailed.
                val apiException = ThrowableHandler.handleThrowable(t)
                val dialog = CommonDialog.newInstance("初始化", "初始化失败,请重试!", false, false, "重试")
                dialog.setConfirmListener { _, commonDialog ->
                    commonDialog.dismissAllowingStateLoss()
                    // A retry reruns the whole of init, with a new loading dialog and request.
                    // Because onFailed has already fired for this attempt, a caller may see
                    // onFailed and later onSuccess.
                    init(activity, initCallback)
                }
                dialog.show(activity)
                // onFailed fires right after the retry dialog is shown, not when it is dismissed.
                initCallback.onFailed(apiException.msg)
                LogUtils.d("魔玩初始化InitManager onFailure结束")
            }
        })
    }

    /**
     * onSuccess fires only from the dialog's OK listener. If the user never confirms, neither
     * callback method is called.
     */
    fun showPrivateAgreeDialog(activity: Activity, initCallback: InitCallback) {
        val userPrivateAgreementDialog = UserPrivateAgreementDialog()
        userPrivateAgreementDialog.setOKClickListener {
            initCallback.onSuccess()
        }
        userPrivateAgreementDialog.show(activity)
    }
}
