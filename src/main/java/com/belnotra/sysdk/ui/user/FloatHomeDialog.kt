/*
 * Member-center dialog showing the account name, sub-account name, platform coin balance,
 * red-point badges and an optional 1 to 5 times speed slider, with buttons that open the other
 * member-center dialogs. Names and the cached balance come from UserHelper, badges from the float
 * view's red-point entity, and slider visibility from Config.initEntity. The balance is fetched
 * again in initData and after a coin recharge, and the result is written back into the cached
 * sub-account info. Each navigation button opens its target dialog through toDialog, which then
 * closes this one.
 */
package com.belnotra.sysdk.ui.user

import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import com.belnotra.sysdk.common.Config
import com.belnotra.sysdk.common.java.SdkConstants
import com.belnotra.sysdk.database.UserHelper
import com.belnotra.sysdk.ext.setVisibleOrGone
import com.belnotra.sysdk.http.Network
import com.belnotra.sysdk.http.RetrofitClient
import com.belnotra.sysdk.manager.FloatViewManager
import com.belnotra.sysdk.ui.base.BaseDialog
import com.belnotra.sysdk.utils.DeviceConstant
import com.belnotra.sysdk.utils.DialogUtils
import com.belnotra.sysdk.utils.MD5Util

/**
 * 会员中心弹窗（点击悬浮球打开）
 */
class FloatHomeDialog : BaseDialog() {

    /**
     * Lazy lookups resolve on first access, so they are first touched in initView, where the
     * layout is expected to be inflated.
     */
    private val mTvPlatformMoney by lazy { findView<TextView>("mw_tv_platform_money") }
    private val mSeekBar by lazy { findView<SeekBar>("mw_seerBar") }
    private val mTvBeishu by lazy { findView<TextView>("mw_tv_beishu") }

    override fun getLayoutName(): String {
        // SCREEN_TYPE 1 picks the landscape layout; every other value uses the portrait one.
        return if (SdkConstants.SCREEN_TYPE == 1) "mw_float_home_landscape" else "mw_float_home"
    }

    override fun initView() {
        findView<TextView>("mw_tv_username").text = UserHelper.getUserInfo()?.username
        findView<TextView>("mw_tv_nickname").text = "小号：${UserHelper.getSmallUserInfo()?.username ?: ""}"
        // Shows the cached balance right away, or 0 when no sub-account is cached, until
        // refreshPlatCoinNum returns.
        mTvPlatformMoney.text = (UserHelper.getSmallUserInfo()?.platform_money ?: 0).toString()

        // When there is no float view, this entity is null and every "== true" check below is
        // false, so all three badges are hidden.
        val redPointEntity = FloatViewManager.getInstance().floatView?.redPointEntity
        findView<TextView>("mw_tv_new_gift").setVisibleOrGone(redPointEntity?.hasNewGift() == true)
        findView<TextView>("mw_tv_new_voucher").setVisibleOrGone(redPointEntity?.hasNewVoucher() == true)
        findView<TextView>("mw_tv_new_activity").setVisibleOrGone(redPointEntity?.hasNewActivity() == true)

        // 加速倍数：1~5倍
        findView<View>("mw_ll_speed_up").setVisibleOrGone(Config.initEntity?.isSupportAccelerate() == true)
        // Progress runs from 0 to 4 and the label adds 1; for example, progress 2 shows 3倍.
        mSeekBar.max = 4
        mTvBeishu.text = "${mSeekBar.progress + 1}倍"
    }

    override fun initListener() {
        setClickListener("mw_tv_dismiss") { dismissAllowingStateLoss() }
        setClickListener("mw_tv_to_recharge_coin", RechargeCoinClickListener(this))

        mSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Runs for both user drags and programmatic changes, so the two step buttons also
                // update the label.
                mTvBeishu.text = "${progress + 1}倍"
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}

            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
        findView<View>("mw_iv_jiansu").setOnClickListener(SpeedDownClickListener(mSeekBar))
        findView<View>("mw_iv_jiasu").setOnClickListener(SpeedUpClickListener(mSeekBar))

        setClickListener("mw_tv_to_account") { toDialog { DialogUtils.showAccountDialog(mActivity) } }
        setClickListener("mw_fl_gift") { toDialog { DialogUtils.showGiftListDialog(mActivity) } }
        setClickListener("mw_fl_coupon") { toDialog { DialogUtils.showVoucherDialog(mActivity) } }
        setClickListener("mw_fl_activity") { toDialog { DialogUtils.showActivityDialog(mActivity) } }
        setClickListener("mw_tv_kaifu") { toDialog { DialogUtils.showKaiFuDialog(mActivity) } }
        setClickListener("mw_tv_to_task") { toDialog { DialogUtils.showIntegralDialog(mActivity) } }
        setClickListener("mw_tv_to_fanli") { toDialog { DialogUtils.showFanLiDialog(mActivity) } }
        setClickListener("mw_tv_to_pay_list") { toDialog { DialogUtils.showPayListDialog(mActivity) } }
        setClickListener("mw_tv_to_question") { toDialog { DialogUtils.showFeedbackDialog(mActivity) } }
        setClickListener("mw_tv_kf") { toDialog { DialogUtils.showKfDialog(mActivity, true) } }
        setClickListener("mw_tv_to_bind_mobile") {
            toDialog {
                // With no bound mobile the bind dialog opens; with one already bound the
                // verify-code dialog opens instead.
                if (UserHelper.getUserInfo()?.mobile.isNullOrEmpty()) {
                    DialogUtils.showBindMobileDialog(mActivity, BindMobileDialog.FROM_FLOAT_HOME)
                } else {
                    DialogUtils.showVerifyCodeDialog(mActivity)
                }
            }
        }
        setClickListener("mw_tv_hide_float") {
            // Hides the float ball and closes this dialog, which is opened from the ball.
            FloatViewManager.getInstance().hideFloatView()
            dismissAllowingStateLoss()
        }
        setClickListener("mw_tv_switch_account") {
            // Switching runs only from the confirm button, through SwitchAccountConfirmListener.
            DialogUtils.showCommonDialog(
                mActivity,
                "切换账号",
                "确定要切换账号吗？",
                confirmListener = SwitchAccountConfirmListener(this)
            )
        }
    }

    override fun initData() {
        refreshPlatCoinNum()
    }

    private fun toDialog(show: () -> Unit) {
        // The next dialog is shown before this one closes; dismissAllowingStateLoss also works
        // after the activity state has been saved.
        show()
        dismissAllowingStateLoss()
    }

    /**
     * 刷新平台币余额
     */
    internal fun refreshPlatCoinNum() {
        // The string joins appid, channel and uid in a fixed order with the client key appended
        // directly. Any change to the order or to a value changes the digest.
        val sign = MD5Util.getMD5("appid=${SdkConstants.APP_ID}&channel=${SdkConstants.getChannelId()}&uid=${UserHelper.getUserInfo()?.uid}${SdkConstants.CLIENT_KEY}")
        // Runs silently, with no loading dialog and no error toast. On success the balance label
        // and the cached sub-account balance both take the new value.
        request(RetrofitClient.api.refreshPlatCoin(sign = sign), isShowDialog = false, isShowErrorToast = false) {
            mTvPlatformMoney.text = it.toString()
            UserHelper.getSmallUserInfo()?.platform_money = it
        }
    }

    /**
     * 切换账号前上报下线
     */
    internal fun reportOffline() {
        // The signed string covers uid, app_uid, token, appid, system=1 and the machine code, in
        // that order, followed by the client key.
        val sign = MD5Util.getMD5("uid=" + UserHelper.getUserInfo()?.uid + "&app_uid=" + UserHelper.getSmallUserInfo()?.app_uid + "&token=" +
                UserHelper.getUserInfo()?.token + "&appid=" + SdkConstants.APP_ID + "&system=1" + "&machine_code=" + DeviceConstant.mathine_code + SdkConstants.CLIENT_KEY)
        Network.request(ReportOfflineRequest(sign))
    }
}
