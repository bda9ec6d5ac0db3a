/*
 * Shows the account's cancellation status and lets the user apply to cancel the account or
 * withdraw a pending application. initData calls getStatus, whose signed request passes a
 * CancelAccountEntity to handleStatus. handleStatus stores the entity, sets the button and view
 * visibility from its cancelApply and cancelChecking flags, and may start a countdown. A
 * successful submit or withdraw updates that entity locally, cancels the timer and calls
 * handleStatus again instead of fetching the status.
 */
package com.belnotra.sysdk.ui.user

import android.os.CountDownTimer
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ScrollView
import android.widget.TextView

import com.belnotra.sysdk.common.java.SdkConstants
import com.belnotra.sysdk.database.UserHelper
import com.belnotra.sysdk.entity.CancelAccountEntity
import com.belnotra.sysdk.ext.gone
import com.belnotra.sysdk.ext.setVisibleOrGone
import com.belnotra.sysdk.ext.setVisibleOrInvisible
import com.belnotra.sysdk.ext.visible
import com.belnotra.sysdk.http.RetrofitClient
import com.belnotra.sysdk.ui.base.BaseDialog
import com.belnotra.sysdk.utils.DialogUtils
import com.belnotra.sysdk.utils.MD5Util
import com.belnotra.sysdk.utils.ResourceUtils

class CancelAccountDialog : BaseDialog() {

    override fun getLayoutName(): String {
        return "mw_cancel_account"
    }

    private val mSVContent by lazy {
        findView("mw_scrollView") as ScrollView
    }
    internal val mTvState by lazy {
        findView("mw_tv_state") as TextView
    }
    private val mTvCancelAccount by lazy {
        findView("mw_tv_ok") as TextView
    }
    internal val mTvCountDown by lazy {
        findView("mw_tv_countdown") as TextView
    }
    private val mCheckBox by lazy {
        findView("mw_cb") as CheckBox
    }
    internal val mFlTips by lazy {
        findView("mw_fl_tips") as FrameLayout
    }
    /**
     * Assigned only in handleStatus, so a status load must succeed before the button is clicked;
     * reading it earlier throws UninitializedPropertyAccessException.
     */
    internal lateinit var mCancelAccountEntity: CancelAccountEntity


    override fun initView() {
        findView<TextView>("mw_tv_nickname").text =
            "亲爱的" + UserHelper.getUserInfo()?.username + "，感谢您为魔玩助手带来的美好！"
    }

    override fun initListener() {
        setClickListener("mw_iv_back") {
            onBackPressed()
        }
        mTvCancelAccount.setOnClickListener {
            // cancelApply is checked before cancelChecking, so an entity with both flags set is
            // treated as a withdrawable application.
            if (mCancelAccountEntity.cancelApply) {
                cancelApply()
            } else if (mCancelAccountEntity.cancelChecking) {
                showToast("注销审核中，如有问题请联系客服")
            } else {
                showCancelAccountConfirmDialog()
            }
        }
    }

    //取消注销
    private fun cancelApply() {
        DialogUtils.showCommonDialog2(
            mActivity, "取消账号注销", "撤销注销后，7天内将不能再次撤销，是否确认撤销账号注销？",
            cancelText = "取消", confirmText = "确定"
        ) { _, dialog ->
            dialog.dismissAllowingStateLoss()
            // MD5 of the query-style string with status=0, with the client key appended directly
            // after it and no separator; status 0 matches the withdraw request below.
            val sign = MD5Util.getMD5("appid=" + SdkConstants.APP_ID + "&token=" + UserHelper.getUserInfo()?.token + "&uid=" + UserHelper.getUserInfo()?.uid + "&status=0" + SdkConstants.CLIENT_KEY)
            request(RetrofitClient.api.cancelAccount(status = 0, sign = sign), codeSuccessBlock = {
                mCountDownTimer?.cancel()
                mCountDownTimer = null
                mCancelAccountEntity.setNormal()
                handleStatus(mCancelAccountEntity)
                showToast("申请撤销成功")
            })
        }
    }

    //显示注销提示弹窗
    private fun showCancelAccountConfirmDialog() {
        // With the agreement box unticked, the user gets only a toast and no confirmation dialog
        // opens.
        if (!mCheckBox.isChecked) {
            showToast("请勾选协议并知悉注销条款")
            return
        }
        DialogUtils.showCommonDialog2(
            mActivity, "注销账户", "注销账号后，您当前魔玩账户上的魔豆、平台币等将被清空，是否确认注销？",
            cancelText = "取消", confirmText = "确定"
        ) { _, dialog ->
            dialog.dismissAllowingStateLoss()
            cancelAccount()
        }
    }

    //账号注销
    private fun cancelAccount() {
        // Same signing scheme as the withdraw path but with status=1, matching the status sent
        // with it.
        val sign = MD5Util.getMD5("appid=" + SdkConstants.APP_ID + "&token=" + UserHelper.getUserInfo()?.token + "&uid=" + UserHelper.getUserInfo()?.uid + "&status=1" + SdkConstants.CLIENT_KEY)
        request(RetrofitClient.api.cancelAccount(status = 1, sign = sign), codeSuccessBlock = {
            mCancelAccountEntity.setCancelApply()
            mCountDownTimer?.cancel()
            mCountDownTimer = null
            handleStatus(mCancelAccountEntity)
            showToast("提交成功，审核通过后将直接注销账号！")
        })
    }


    override fun onBackPressed() {
        super.onBackPressed()
        // After the base back handling, the account dialog is opened again.
        DialogUtils.showAccountDialog(mActivity)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops an active countdown's ticks once the views are gone.
        mCountDownTimer?.cancel()
    }

    override fun initData() {
        getStatus()
    }

    // 检查用户注销账号状态
    internal fun getStatus() {
        // The status query signs appid, token and uid only, with no status field.
        val sign = MD5Util.getMD5("appid=" + SdkConstants.APP_ID + "&token=" + UserHelper.getUserInfo()?.token + "&uid=" + UserHelper.getUserInfo()?.uid + SdkConstants.CLIENT_KEY)
        request(RetrofitClient.api.getCancelAccountStatus(sign = sign), errorBlock = {
            mTvState.text = "加载失败"
            mTvState.text = "加载失败，点击重新加载"
            mTvState.isEnabled = true
            mTvState.setOnClickListener {
                // The state text stays disabled while the retry runs, so it cannot fire a second
                // request.
                mTvState.text = "加载中,请稍候..."
                mTvState.isEnabled = false
                getStatus()
            }
        }, false, success = {
            handleStatus(it)
        })
    }

    internal fun handleStatus(entity: CancelAccountEntity) {
        mCancelAccountEntity = entity
        mSVContent.visible()
        mTvState.gone()
        mTvCancelAccount.text = if (entity.cancelApply) "撤销注销" else if (entity.cancelChecking) "注销账号审核中..." else "申请注销"
        mTvCancelAccount.setBackgroundResource(
            ResourceUtils.getDrawableId(
                mActivity, if (entity.cancelChecking) "mw_cancel_account_checking" else "mw_common_btn_blue_bg"
            )
        )
        // Invisible rather than gone keeps the tips area's space while the account is under
        // review.
        mFlTips.setVisibleOrInvisible(!entity.cancelChecking)
        mCheckBox.setVisibleOrGone(!entity.cancelApply && !entity.cancelChecking)
        mTvCountDown.setVisibleOrGone(entity.cancelApply)
        if (entity.cancelApply && entity.expire_time > 0L) {
            // expire_time is scaled by 1000 and 50 is added, so expire_time 3600 gives a 3,600,050
            // ms timer that ticks every 1000 ms.
            mCountDownTimer = CancelAccountCountDownTimer(this, entity, entity.expire_time * 1000 + 50, 1000L)
            mCountDownTimer!!.start()
        }
    }

    /**
     * Holds the timer started by handleStatus; the submit and withdraw paths cancel it and set it
     * to null before calling handleStatus again.
     */
    private var mCountDownTimer: CountDownTimer? = null
}
