/*
 * Shows customer-service contacts fetched from the server, and optionally the current small
 * account's name and app_uid with a copy button. newInstance passes the flag in the fragment
 * arguments, initView shows or hides the account rows based on it, and initData fills the contact
 * labels once the request succeeds. Contact taps act on the loaded entity and do nothing until it
 * arrives.
 */
package com.belnotra.sysdk.ui.login

import android.os.Bundle
import android.widget.TextView
import com.belnotra.sysdk.common.java.SdkConstants
import com.belnotra.sysdk.database.UserHelper
import com.belnotra.sysdk.entity.KFEntity
import com.belnotra.sysdk.ext.copyToClipboard
import com.belnotra.sysdk.ext.setVisibleOrGone
import com.belnotra.sysdk.http.RetrofitClient
import com.belnotra.sysdk.ui.base.BaseDialog
import com.belnotra.sysdk.utils.AppUtils
import com.belnotra.sysdk.utils.MD5Util

/**
 * 客服弹窗
 */
class KfDialog : BaseDialog() {

    companion object {
        private const val KEY_SHOW_ROLE_INFO = "key_show_role_info"

        /**
         * @param showRoleInfo 是否显示并可复制账号信息（登录后才有）
         */
        fun newInstance(showRoleInfo: Boolean): KfDialog {
            val dialog = KfDialog()
            val bundle = Bundle()
            bundle.putBoolean(KEY_SHOW_ROLE_INFO, showRoleInfo)
            dialog.arguments = bundle
            return dialog
        }
    }

    /**
     * Read from arguments so it survives fragment recreation; absent arguments mean false.
     */
    private val mShowRoleInfo by lazy { arguments?.getBoolean(KEY_SHOW_ROLE_INFO) ?: false }

    private var mKfEntity: KFEntity? = null

    /**
     * A getter, so each display or copy re-reads UserHelper; missing values print as empty text.
     */
    private val mRoleInfo: String
        get() = "账号：${UserHelper.getSmallUserInfo()?.username ?: ""}\n小号ID：${UserHelper.getSmallUserInfo()?.app_uid ?: ""}"

    override fun getLayoutName(): String = "mw_kf"

    override fun initView() {
        findView<TextView>("mw_tv_msg").setVisibleOrGone(mShowRoleInfo)
        findView<TextView>("mw_tv_copy_role_info").setVisibleOrGone(mShowRoleInfo)
        if (mShowRoleInfo) {
            findView<TextView>("mw_tv_msg").text = mRoleInfo
        }
    }

    override fun initListener() {
        setClickListener("mw_iv_back") { onBackPressed() }
        setClickListener("mw_tv_dismiss") { dismissAllowingStateLoss() }
        setClickListener("mw_ll_qq") {
            // toQQChat shows a toast instead when no app handles the QQ link.
            mKfEntity?.qq?.let { AppUtils.toQQChat(mActivity, it) }
        }
        setClickListener("mw_ll_mobile") { mKfEntity?.mobile?.copyToClipboard(mActivity) }
        setClickListener("mw_tv_kf_wechat") { mKfEntity?.wechat?.copyToClipboard(mActivity) }
        setClickListener("mw_tv_copy_role_info") { mRoleInfo.copyToClipboard(mActivity) }
    }

    override fun initData() {
        // Only appid and CLIENT_KEY go into this sign.
        val sign = MD5Util.md5("appid=${SdkConstants.APP_ID}${SdkConstants.CLIENT_KEY}")
        request(RetrofitClient.api.getKfInfo(sign)) {
            mKfEntity = it
            // A null field still shows its label, followed by empty text.
            findView<TextView>("mw_tv_kf_qq").text = "客服QQ：${it.qq ?: ""}"
            findView<TextView>("mw_tv_kf_mobile").text = "客服电话：${it.mobile ?: ""}"
            findView<TextView>("mw_tv_kf_wechat").text = "客服微信：${it.wechat ?: ""}"
            findView<TextView>("mw_tv_work_time").text = "工作时间：${it.work_time ?: ""}"
        }
    }
}
