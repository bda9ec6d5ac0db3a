/*
 * Collects a player's name and ID card number, signs them with an MD5 hash over uid, app id and
 * client key, and submits the real-name request. The entry point given to newInstance (mFrom)
 * decides which buttons initView shows and where success leads: the account dialog, the CP
 * callback, a login-success dialog, nothing, or smallUsernameLogin. Listener classes holding this
 * dialog also call smallUsernameLogin and pass their own dialog so that it closes on success.
 */
package com.belnotra.sysdk.ui.login

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.belnotra.sysdk.callback.CallbackManager
import com.belnotra.sysdk.common.Config
import com.belnotra.sysdk.common.java.SdkConstants
import com.belnotra.sysdk.database.UserHelper
import com.belnotra.sysdk.entity.SmallUsername
import com.belnotra.sysdk.ext.visible
import com.belnotra.sysdk.http.RetrofitClient
import com.belnotra.sysdk.ui.base.BaseDialog
import com.belnotra.sysdk.utils.DeviceConstant
import com.belnotra.sysdk.utils.DialogUtils
import com.belnotra.sysdk.utils.LogUtils
import com.belnotra.sysdk.utils.MD5Util

/**
 * 实名认证Dialog
 */
class RealNameDialog : BaseDialog() {

	companion object {
		const val FROM_FLOAT_ACCOUNT = 1	//从悬浮窗进入
		const val FROM_TRY_PLAY_END = 2	//免费试玩已到期
		const val FROM_VISITOR_PAY = 3	//游客充值(不展示"稍后认证")
		const val FROM_TRY_PLAY = 4	//试玩
		const val FROM_LOGIN_TRY_PLAY_END = 5	//免费试玩已到期后登录
		const val FROM_CP = 6
		const val FROM_LOGIN_FORCE_LOGIN = 7	//登录强制弹出实名认证，显示'返回登录'

		/**
		 * smallUsername may be null; then app_uid goes out as an empty string in both requests.
		 */
		fun newInstance(smallUsername: SmallUsername?= null, from:Int, showLater:Boolean = true): RealNameDialog{
			val dialog = RealNameDialog()
			val bundle = Bundle().apply {
				putInt("from", from)
				putBoolean("show_later", showLater)
				putSerializable("small_username", smallUsername)
			}
			dialog.arguments = bundle
			return dialog
		}
	}

	override fun getLayoutName() = "mw_real_name"

	override fun getCancelAble(): Boolean = false

	private val mEtName: EditText by lazy { findView("mw_et_name") }
	private val mEtCardId: EditText by lazy { findView("mw_et_card_id") }
	private val mShowLater: Boolean by lazy { arguments?.getBoolean("show_later", true) ?: true }	//是否展示"稍后认证"
	val mSmallUsername: SmallUsername? by lazy { arguments?.getSerializable("small_username") as? SmallUsername }	//小平台用户信息
	/**
	 * Null without arguments and 0 when "from" is unset; neither matches a constant, so success
	 * falls through to smallUsernameLogin.
	 */
	val mFrom: Int?	by lazy { arguments?.getInt("from", 0) }

	override fun initView() {
		LogUtils.i("mFrom:${mFrom}")
		val tvLater = findView<TextView>("mw_tv_later")
		// "Later" is hidden but keeps its space when real name is forced, for visitor-pay and
		// float-account entries, or when showLater is false; e.g. FROM_TRY_PLAY with showLater
		// true shows it.
		tvLater.visibility = if(Config.FORCE_REAL_NAME || mFrom == FROM_VISITOR_PAY || mFrom == FROM_FLOAT_ACCOUNT || !mShowLater) View.INVISIBLE else View.VISIBLE
		val ivBack = findView<ImageView>("mw_iv_back")
		// Back appears only for float-account, visitor-pay and CP entries.
		ivBack.visibility = if(mFrom != FROM_FLOAT_ACCOUNT && mFrom != FROM_VISITOR_PAY && mFrom != FROM_CP) View.GONE else View.VISIBLE
		// Runs after the rule above, so this entry shows the button as "返回登录" even when real name
		// is forced.
		if(mFrom == FROM_LOGIN_FORCE_LOGIN) {
			tvLater.visible()
			tvLater.text = "返回登录"
		}
	}

	override fun initData() {

	}

	override fun initListener() {
		setClickListener("mw_tv_confirm") { realName() }
		setClickListener("mw_tv_later", RealNameLaterListener(this))
		setClickListener("mw_iv_back") {
			dismissAllowingStateLoss()
			// Closing through back reports failure to the verify-name callback, if one is set.
			CallbackManager.instance.verifyNameCallback?.onFailed()
			if(mFrom == FROM_FLOAT_ACCOUNT) {
				DialogUtils.showAccountDialog(mActivity)
			}
		}
	}

	//小平台用户登录
	fun smallUsernameLogin(dialog: BaseDialog?= null) {
		// Field order and CLIENT_KEY appended with no separator decide the hash; any change gives
		// a different sign.
		val orignalSign = "uid=${UserHelper.getUserInfo()?.uid}&app_uid=${mSmallUsername?.app_uid}&token=${UserHelper.getUserInfo()?.token}&appid=${SdkConstants.APP_ID}&system=1&machine_code=${DeviceConstant.mathine_code}${SdkConstants.CLIENT_KEY}"
		val sign = MD5Util.md5(orignalSign)
		val request = RetrofitClient.getApi().smallUsernameLogin(app_uid = mSmallUsername?.app_uid?:"", state = "0", sign = sign)
		request(request, { e ->
			if(e.isTokenOutDate()) {
				dismissAllowingStateLoss()
				UserHelper.logout()
				DialogUtils.showLoginDialog(mActivity)
			} else if(e.isNotYetOpenService()){
				dismissAllowingStateLoss()
				DialogUtils.showCustomNoticeDialog(mActivity, e.msg)
			} else {
				showToast(e.msg)
			}
		}, success = {
			dialog?.dismissAllowingStateLoss()
			UserHelper.smallUsernameLoginSuccess(it)
			dismissAllowingStateLoss()
			if(it.isShowNoticeDialog()) {
				DialogUtils.showNoticeDialog(mActivity)
			}
		})
	}

	private fun realName() {
		val name = mEtName.text.toString().trim()
		val cardId = mEtCardId.text.toString().trim()
		// Both empty gets one combined prompt; otherwise the first missing field is named.
		if(name.isEmpty() && cardId.isEmpty()) {
			showToast("游戏需实名认证才能进入，请先实名认证")
			return
		}
		if(name.isEmpty()) {
			showToast("请输入姓名")
			return
		}
		if(cardId.isEmpty()) {
			showToast("请输入身份证号码")
			return
		}
		val sign = MD5Util.md5("uid=${UserHelper.getUserInfo()?.uid}&real_name=${name}&id_card=${cardId}&appid=${SdkConstants.APP_ID}${SdkConstants.CLIENT_KEY}")
		request(RetrofitClient.getApi().realName(real_name = name, id_card = cardId, sign = sign, app_uid = mSmallUsername?.app_uid?:""), errorBlock = {
			showToast(it.msg)
		}) {
			dismissAllowingStateLoss()
			val userInfo = UserHelper.getUserInfo()
			userInfo?.run {
				setRealName(it)
			}
			UserHelper.setUserInfo(userInfo)
			// E.g. FROM_CP hands the entered name and card to the CP callback, while
			// FROM_TRY_PLAY_END and FROM_VISITOR_PAY only close.
			when(mFrom) {
				FROM_LOGIN_TRY_PLAY_END -> {
					DialogUtils.showLoginSuccessDialog(mActivity)
				}
				FROM_CP -> {
					CallbackManager.instance.verifyNameCallback?.onSuccess(name, cardId)
				}
				FROM_TRY_PLAY_END,FROM_VISITOR_PAY -> {
				}
				FROM_FLOAT_ACCOUNT -> {
					DialogUtils.showAccountDialog(mActivity)
				}
				else -> smallUsernameLogin()
			}
		}
	}


}
