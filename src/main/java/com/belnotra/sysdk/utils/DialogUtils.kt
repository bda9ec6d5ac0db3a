/*
 * Collects the SDK's dialog-opening entry points behind one object, so callers pass an Activity
 * plus any needed data and never build dialogs themselves. Each method creates a new dialog,
 * through either a no-argument constructor or a newInstance factory that takes the arguments, and
 * then passes the Activity to that dialog's show. No state is kept here, so every call produces a
 * fresh dialog instance. Methods marked @JvmStatic can be called from Java as
 * DialogUtils.method(...), while the others need DialogUtils.INSTANCE. No method uses
 * @JvmOverloads, so Java callers must supply every parameter, defaults included.
 */
package com.belnotra.sysdk.utils

import android.app.Activity
import android.widget.TextView

import com.belnotra.sysdk.entity.ActivityEntity
import com.belnotra.sysdk.entity.PayInitEntity
import com.belnotra.sysdk.entity.PayParams
import com.belnotra.sysdk.entity.SetPwdEntity
import com.belnotra.sysdk.entity.SmallUsername
import com.belnotra.sysdk.entity.UserInfo
import com.belnotra.sysdk.ui.login.AutoLoginDialog
import com.belnotra.sysdk.ui.login.CustomNoticeDialog
import com.belnotra.sysdk.ui.login.ExitGameDialog
import com.belnotra.sysdk.ui.login.ForgetPwdDialog
import com.belnotra.sysdk.ui.login.KfDialog
import com.belnotra.sysdk.ui.login.LoginDialog
import com.belnotra.sysdk.ui.login.LoginSuccessDialog
import com.belnotra.sysdk.ui.login.MobileRegisterDialog
import com.belnotra.sysdk.ui.login.OneKeyRegisterDialog
import com.belnotra.sysdk.ui.login.RealNameDialog
import com.belnotra.sysdk.ui.login.SetPwdDialog
import com.belnotra.sysdk.ui.login.SmallUsernameDialog
import com.belnotra.sysdk.ui.login.UserAgreementDialog
import com.belnotra.sysdk.ui.login.UsernameRegisterDialog
import com.belnotra.sysdk.ui.login.VerifyCodeDialog
import com.belnotra.sysdk.ui.pay.PayDialog
import com.belnotra.sysdk.ui.real_name.AntiAddictionNoticeDialog
import com.belnotra.sysdk.ui.real_name.CommonAntiAddictionDialog
import com.belnotra.sysdk.ui.user.AccountDialog
import com.belnotra.sysdk.ui.user.ActivityDetailDialog
import com.belnotra.sysdk.ui.user.ActivityDialog
import com.belnotra.sysdk.ui.user.BindMobileDialog
import com.belnotra.sysdk.ui.user.CancelAccountDialog
import com.belnotra.sysdk.ui.user.FanLiDialog
import com.belnotra.sysdk.ui.user.FloatHomeDialog
import com.belnotra.sysdk.ui.user.FloatVoucherDialog
import com.belnotra.sysdk.ui.user.GiftDetailDialog
import com.belnotra.sysdk.ui.user.GiftListDialog
import com.belnotra.sysdk.ui.user.KaiFuDialog
import com.belnotra.sysdk.ui.user.ModifyPwdByMobileDialog
import com.belnotra.sysdk.ui.user.ModifyPwdDialog
import com.belnotra.sysdk.ui.user.NoticeDialog
import com.belnotra.sysdk.ui.user.PayListDialog
import com.belnotra.sysdk.ui.user.PlatCoinRechargeDialog
import com.belnotra.sysdk.ui.user.QuestionDialog
import com.belnotra.sysdk.ui.user.TaskListDialog
import com.belnotra.sysdk.widget.CommonDialog
import com.belnotra.sysdk.widget.CommonDialog2

/**
 * 弹窗工具
 */
object DialogUtils {

    /**
     * 显示自动登录弹窗
     */
    @JvmStatic
    fun showAutoLoginDialog(activity: Activity) {
        AutoLoginDialog()
                .show(activity)
    }

    /**
     * 显示登录弹窗
     */
    @JvmStatic
    fun showLoginDialog(activity: Activity) {
        LoginDialog()
                .show(activity)
    }

    /**
     * 显示通用弹窗1
     *
     * @param title 标题
     * @param msg 内容
     * @param cancelVisible 是否显示取消按钮
     * @param confirmText 确认按钮文本
     * @param confirmListener 确认按钮监听
     */
    @JvmStatic
    fun showCommonDialog(activity: Activity,
                         title: String,
                         msg: String,
                         cancelVisible: Boolean = true,
                         confirmText: String = "确定",
                         confirmListener: (view: TextView, dialog: CommonDialog) -> Unit = { _, dialog ->
                             dialog.dismissAllowingStateLoss()
                         }) {
        // Without a confirmListener, the button falls back to the default lambda, which only calls
        // dismissAllowingStateLoss on the dialog it receives. With only a title and msg, the
        // dialog shows a cancel button and the text "确定", and confirming just closes it.
        CommonDialog.newInstance(
                title = title,
                msg = msg,
                cancelVisible = cancelVisible,
                confirmText = confirmText
        ).apply {
            // The listener is attached inside apply, before show is called, so the same dialog
            // instance that gets shown already carries it.
            this.setConfirmListener(confirmListener)
        }.show(activity)
    }

    /**
     * 客服弹窗
     */
    fun showKfDialog(activity: Activity, showRoleInfo: Boolean = false) {
        // showRoleInfo defaults to false, so a plain showKfDialog(activity) passes false to the
        // factory.
        KfDialog.newInstance(showRoleInfo)
                .show(activity)
    }

    fun showUsernameRegDialog(activity: Activity) {
        UsernameRegisterDialog()
                .show(activity)
    }

    /**
     * The password and UserInfo are handed to the factory as given, and no check on them happens
     * here.
     */
    fun showOneKeyRegDialog(activity: Activity, pwd: String, userInfo: UserInfo) {
        OneKeyRegisterDialog.newInstance(pwd, userInfo)
                .show(activity)
    }

    fun showMobileRegDialog(activity: Activity) {
        MobileRegisterDialog()
                .show(activity)
    }

    fun showVerifyCodeDialog(activity: Activity) {
        VerifyCodeDialog()
                .show(activity)
    }

    fun showForgetPwdDialog(activity: Activity) {
        ForgetPwdDialog()
                .show(activity)
    }

    /**
     * Without a type argument, the factory receives UserAgreementDialog.TYPE_USER_AGREEMENT, and
     * any other Int is forwarded as is.
     */
    fun showUserAgreementDialog(activity: Activity, type: Int = UserAgreementDialog.TYPE_USER_AGREEMENT) {
        UserAgreementDialog.newInstance(type)
                .show(activity)
    }

    fun showSmallUsernameDialog(activity: Activity) {
        SmallUsernameDialog.newInstance()
                .show(activity)
    }

    /**
     * 显示实名认证弹窗
     *
     * @param showLater 是否显示稍后再说按钮
     */
    @JvmStatic
    fun showRealNameDialog(activity: Activity, smallUsername: SmallUsername? = null, from: Int = 0, showLater: Boolean = true) {
        // With only an activity, the factory receives null, 0 and true: no SmallUsername, from
        // equal to 0, and the later button requested.
        RealNameDialog.newInstance(smallUsername, from, showLater)
                .show(activity)
    }

    fun showSetPwdDialog(activity: Activity, setPwdEntity: SetPwdEntity) {
        SetPwdDialog.newInstance(setPwdEntity)
                .show(activity)
    }

    /**
     * 显示会员中心弹窗
     */
    @JvmStatic
    fun showFloatHomeDialog(activity: Activity) {
        FloatHomeDialog()
                .show(activity)
    }

    /**
     * 显示注销账号弹窗
     */
    @JvmStatic
    fun showCancelAccountDialog(activity: Activity) {
        CancelAccountDialog()
                .show(activity)
    }

    fun showFanLiDialog(activity: Activity) {
        FanLiDialog()
                .show(activity)
    }

    fun showAccountDialog(activity: Activity) {
        AccountDialog()
                .show(activity)
    }

    /**
     * @param fromType 来源类型
     */
    fun showBindMobileDialog(activity: Activity, fromType: Int, pid: String? = null) {
        // pid is optional and reaches the factory as null when omitted, whereas fromType has no
        // default and must always be supplied.
        BindMobileDialog.newInstance(fromType, pid)
                .show(activity)
    }

    fun showModifyPwdDialog(activity: Activity) {
        ModifyPwdDialog()
                .show(activity)
    }

    fun showGiftListDialog(activity: Activity) {
        GiftListDialog()
                .show(activity)
    }

    fun showGiftDetailDialog(activity: Activity, id: String) {
        GiftDetailDialog.newInstance(id)
                .show(activity)
    }

    fun showPayListDialog(activity: Activity) {
        PayListDialog()
                .show(activity)
    }

    /**
     * The feedback entry point opens QuestionDialog, so the method name and the dialog class
     * differ when tracing this flow.
     */
    fun showFeedbackDialog(activity: Activity) {
        QuestionDialog()
                .show(activity)
    }

    fun showLoginSuccessDialog(activity: Activity) {
        LoginSuccessDialog()
                .show(activity)
    }

    fun showModifyPwdByMobileDialog(activity: Activity) {
        ModifyPwdByMobileDialog()
                .show(activity)
    }

    fun showNoticeDialog(activity: Activity) {
        NoticeDialog.newInstance()
                .show(activity)
    }

    @JvmStatic
    fun showCustomNoticeDialog(activity: Activity, content: String) {
        CustomNoticeDialog.newInstance(content).show(activity)
    }

    fun showKaiFuDialog(activity: Activity) {
        KaiFuDialog()
                .show(activity)
    }

    /**
     * The voucher entry point opens FloatVoucherDialog.
     */
    fun showVoucherDialog(activity: Activity) {
        FloatVoucherDialog()
                .show(activity)
    }

    /**
     * The integral entry point opens TaskListDialog, and the method name does not match the class
     * it shows.
     */
    fun showIntegralDialog(activity: Activity) {
        TaskListDialog()
                .show(activity)
    }

    fun showActivityDialog(activity: Activity) {
        ActivityDialog()
                .show(activity)
    }

    /**
     * onDismiss is the only parameter without a default and it comes last, so Kotlin callers can
     * write showPlatCoinRechargeDialog(activity) { ... }. That call sends amount 0, toSmcPage
     * false, goodsPrice 0 and a null PayInitEntity.
     */
    fun showPlatCoinRechargeDialog(activity: Activity,
                                   coinAmount: Float = 0F,
                                   toSmcPage: Boolean = false,
                                   goodsPrice: Float = 0f,
                                   payInitEntity: PayInitEntity? = null,
                                   onDismiss: () -> Unit) {
        // show is called on the value that setDismissListener returns, so the dismiss callback is
        // registered before the dialog is shown.
        PlatCoinRechargeDialog.newInstance(
                amount = coinAmount,
                toSmcPage = toSmcPage,
                goodsPrice = goodsPrice,
                payInitEntity = payInitEntity
        ).setDismissListener(onDismiss)
                .show(activity)
    }

    fun showActivityDetailDialog(activity: Activity, activityEntity: ActivityEntity) {
        ActivityDetailDialog.newInstance(activityEntity)
                .show(activity)
    }

    @JvmStatic
    fun showPayDialog(activity: Activity, payParams: PayParams) {
        PayDialog.newInstance(payParams)
                .show(activity)
    }

    /**
     * 显示通用弹窗2
     *
     * @param title 标题
     * @param msg 内容
     * @param cancelText 取消按钮文本
     * @param confirmText 确认按钮文本
     * @param cancelListener 取消按钮监听
     * @param confirmListener 确认按钮监听
     */
    @JvmStatic
    fun showCommonDialog2(activity: Activity,
                          title: String,
                          msg: String,
                          cancelText: String = "退出游戏",
                          confirmText: String = "知道了",
                          cancelListener: (view: TextView, dialog: CommonDialog2) -> Unit = { _, dialog ->
                              dialog.dismissAllowingStateLoss()
                          },
                          confirmListener: (view: TextView, dialog: CommonDialog2) -> Unit = { _, dialog ->
                              dialog.dismissAllowingStateLoss()
                          }) {
        // Both listeners default to calling dismissAllowingStateLoss, so with only a title and msg
        // either button just closes the dialog. A caller must pass cancelListener for the "退出游戏"
        // button to do anything beyond closing.
        CommonDialog2.newInstance(
                title = title,
                msg = msg,
                cancelText = cancelText,
                confirmText = confirmText,
        ).apply {
            // Both listeners are set inside apply, before show, on the instance that is then
            // shown.
            this.setConfirmListener(confirmListener)
            this.setCancelListener(cancelListener)
        }.show(activity)
    }

    /**
     * 显示防沉迷弹窗
     *
     * @param title 标题
     * @param msg 内容
     * @param showRich 是否需要富文本处理
     * @param confirmListener 确认按钮监听
     */
    @JvmStatic
    fun showAntiAddictionDialog(activity: Activity,
                                title: String,
                                msg: String,
                                showRich: Boolean = true,
                                confirmListener: (view: TextView, dialog: CommonAntiAddictionDialog) -> Unit = { _, dialog ->
                                    dialog.dismissAllowingStateLoss()
                                }) {
        // showRich defaults to true and is forwarded unchanged. The default confirm action only
        // dismisses the dialog, as it does in the common dialogs.
        CommonAntiAddictionDialog.newInstance(
                title = title,
                msg = msg,
                showRich = showRich
        ).apply {
            // The listener is registered before show, so it belongs to the instance that is
            // displayed.
            setConfirmListener(confirmListener)
        }.show(activity)
    }

    /**
     * 显示防沉迷通知弹窗
     */
    @JvmStatic
    fun showAntiAddictionNoticeDialog(activity: Activity) {
        AntiAddictionNoticeDialog.newInstance()
                .show(activity)
    }

    @JvmStatic
    fun showExitGameDialog(activity: Activity) {
        ExitGameDialog()
                .show(activity)
    }

}
