/*
 * Shows the SDK's account-and-password login dialog and also accepts a login token from a
 * companion app through a broadcast. initView and initListener wire up the fields and buttons.
 * initData fills the form from saved accounts and registers the broadcast receiver, which
 * onDestroy removes. Both login paths build a signed request, and on success they store the
 * session, close this dialog and show the login success dialog. mDbUsernameList holds the saved
 * accounts and is shared with the username popup.
 */
package com.belnotra.sysdk.ui.login

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.belnotra.sysdk.callback.CallbackManager
import com.belnotra.sysdk.common.java.SdkConstants
import com.belnotra.sysdk.database.UserHelper
import com.belnotra.sysdk.database.UserInfoDao
import com.belnotra.sysdk.entity.UserInfoDaoEntity
import com.belnotra.sysdk.ext.checkPwdLegal
import com.belnotra.sysdk.ext.addTextChangedListenerDsl
import com.belnotra.sysdk.ext.changeVisible
import com.belnotra.sysdk.ext.clickListener
import com.belnotra.sysdk.ext.visible
import com.belnotra.sysdk.http.RetrofitClient
import com.belnotra.sysdk.ui.base.BaseDialog
import com.belnotra.sysdk.ui.pay.SdkRepositoryInterface
import com.belnotra.sysdk.utils.AppUtils
import com.belnotra.sysdk.utils.DeviceConstant
import com.belnotra.sysdk.utils.DialogUtils
import com.belnotra.sysdk.utils.LogUtils
import com.belnotra.sysdk.utils.MD5Util
import com.belnotra.sysdk.utils.PermissionUtils
import com.belnotra.sysdk.utils.PreferencesHelper
import com.belnotra.sysdk.utils.ResourceUtils
import com.belnotra.sysdk.utils.ToastUtils
import com.belnotra.sysdk.widget.AccountPopupWindow
import com.belnotra.sysdk.widget.CommonDialog

class LoginDialog : BaseDialog() {

    /**
     * Each view is looked up by resource name on first access, so these must not be touched before
     * the layout is inflated.
     */
    internal val mIvUsernameClear by lazy { findView("mw_iv_username_clear") as ImageView }
    internal val mEtUsername by lazy { findView("mw_et_username") as EditText }
    internal val mEtPwd by lazy { findView("mw_et_pwd") as EditText }
    internal val mIvUsernameMore by lazy { findView("mw_iv_username_more") as ImageView }
    internal val mIvPwdVisible by lazy { findView("mw_iv_pwd_visible") as ImageView }
    internal val mLlUsername by lazy { findView("mw_ll_username") as LinearLayout }
    /**
     * Tracks whether the password is shown in plain text, and decides which eye icon is used.
     */
    private var mPwdVisibility = false
    /**
     * Starts an auth login only for AUTH_LOGIN_ACTION broadcasts that carry both a token and a
     * user id.
     */
    private val authLoginReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action == AUTH_LOGIN_ACTION) {
                val token = intent.getStringExtra("token") ?: ""
                val sdkUserId = intent.getStringExtra("sdk_user_id") ?: ""
                // A missing extra becomes an empty string, so one check covers both null and empty
                // values and shows a failure toast.
                if (token.isEmpty() || sdkUserId.isEmpty()) {
                    showToast("授权失败请稍后再试")
                    return
                }
                authLogin(token, sdkUserId)
            }
        }

    }
    /**
     * The popup is built on first use, so calling closeAccountPop before it is ever shown still
     * creates it.
     */
    private val usernamePopup by lazy(LoginUsernamePopupFactory(this))

    /**
     * SCREEN_TYPE 1 picks the landscape layout, and any other value picks the portrait one.
     */
    override fun getLayoutName(): String {
        return if (SdkConstants.SCREEN_TYPE == 1) "mw_login_landscape" else "mw_login"
    }

    override fun initView() {
        mEtUsername.addTextChangedListenerDsl {
            afterTextChanged {
                // The clear icon is shown only while the username field has text.
                mIvUsernameClear.visibility = if (it.isNullOrEmpty()) View.GONE else View.VISIBLE
            }
        }
        mIvUsernameClear.setOnClickListener {
            // Clearing the username also clears the password, so a saved password cannot stay
            // paired with a new username.
            mEtUsername.setText(null)
            mEtPwd.setText(null)
        }
    }

    override fun initListener() {
        findView<View>("mw_tv_login").clickListener {
            login()
        }
        setClickListener("mw_tv_to_verify_login") {
            VerifyCodeLoginDialog().show(mActivity)
            // This dialog closes after the next dialog is shown, so the user never sees both login
            // dialogs at once.
            dismissAllowingStateLoss()
        }

        setClickListener("mw_tv_kf") {
            DialogUtils.showKfDialog(mActivity)
        }

        setClickListener("mw_tv_to_register") {
            DialogUtils.showMobileRegDialog(mActivity)
            dismissAllowingStateLoss()
        }

        setClickListener("mw_tv_find_pwd") {
            DialogUtils.showForgetPwdDialog(mActivity)
            dismissAllowingStateLoss()
        }

        setClickListener("mw_iv_username_more") {
            // The arrow turns to point up while the saved-account list opens below the username
            // row.
            mIvUsernameMore.setImageResource(ResourceUtils.getDrawableId(mActivity, "mw_ic_arrow_up"))
            showMoreUsernamePopup()
        }

        setClickListener("mw_iv_pwd_visible") {
            mPwdVisibility = !mPwdVisibility
            mEtPwd.changeVisible(mPwdVisibility)
            (it as ImageView).setImageResource(
                ResourceUtils.getDrawableId(
                    mActivity,
                    if (mPwdVisibility) "mw_ic_pwd_visible" else "mw_ic_pwd_invisible"
                )
            )
            // Moves the cursor to the end of the text after the visibility toggle, so typing
            // continues where the password ends.
            mEtPwd.setSelection(mEtPwd.length())
        }

        mEtPwd.addTextChangedListenerDsl {
            afterTextChanged {
                // The eye icon is made visible when the password becomes empty, and this listener
                // never hides it.
                if (it.isNullOrEmpty()) {
                    mIvPwdVisible.visible()
                }
            }
        }

        setClickListener("mw_tv_user_agreement") {
            DialogUtils.showUserAgreementDialog(mActivity)
        }

        setClickListener("mw_tv_private_agreement") {
            DialogUtils.showUserAgreementDialog(mActivity, UserAgreementDialog.TYPE_PRIVACY_POLICY)
        }
        setClickListener("mw_tv_auth_login") {
            toAuthLogin()
        }
    }

    private fun toAuthLogin() {
        // If the companion app is installed, its auth screen is started with an explicit component
        // and told this game's package name. Otherwise the user is offered a download.
        if (AppUtils.checkAppInstalled(mActivity, "com.shanling.mwzs")) {
            val className = "com.shanling.mwzs.ui.user.login.AuthLoginActivity"
            val cn = ComponentName("com.shanling.mwzs", className)
            val intent = Intent()
            intent.component = cn
            intent.putExtra("game_package_name", mActivity.packageName)
            startActivity(intent)
        } else {
            showDownloadMwzsDialog { _, dialog ->
                dialog.dismissAllowingStateLoss()
                // Confirming closes the prompt first, then opens the download page from box_url.
                AppUtils.toWeb(mActivity, SdkRepositoryInterface.getInstance().box_url)
            }
        }
    }

    private fun showDownloadMwzsDialog(confirmListener: (TextView, CommonDialog) -> Unit) {
        DialogUtils.showCommonDialog(mActivity, "温馨提示",
            "授权登录需安装魔玩助手！<br>是否前去下载？",
            confirmText = "下载APP", confirmListener = confirmListener)
    }

    private fun authLogin(token: String, sdkUserId: String) {
        LogUtils.i("authLogin")
        // The fields are joined in this fixed order, with CLIENT_KEY appended directly after the
        // machine code and no separator. For example, machine code M and key K give
        // "...&machine_code=MK" before MD5 hashing.
        val signStr = "appid=${SdkConstants.APP_ID}&uid=$sdkUserId&token=$token&machine_code=${DeviceConstant.getMathine_code()}${SdkConstants.CLIENT_KEY}"
        val sign = MD5Util.md5(signStr)
        request(RetrofitClient.api.authLogin(sdkUserId, token, sign)) {
            UserHelper.loginSuccess(it)
            // The account is saved locally only when read-storage permission is granted. It is
            // stored under the username the server returned, with no password.
            if (PermissionUtils.hasReadStoragePermission(mActivity)) {
                val userInfoDao = UserInfoDao(mActivity)
                val userInfoDaoEntity = UserInfoDaoEntity(it)
                userInfoDaoEntity.username = it.username
                userInfoDao.insert(userInfoDaoEntity)
                userInfoDao.closeDataBase()
            }
            // The auth token and user id are kept after a successful auth login. A password login
            // clears them.
            PreferencesHelper.setAuthLoginToken(token)
            PreferencesHelper.setAuthLoginUserId(sdkUserId)
            dismissAllowingStateLoss()
            DialogUtils.showLoginSuccessDialog(mActivity)
        }

    }

    private fun showMoreUsernamePopup() {
        usernamePopup.showAsViewDown(mLlUsername)
    }

    internal fun closeAccountPop() {
        usernamePopup.dismiss()
    }

    private val mCheckbox by lazy { findView("mw_checkbox") as CheckBox }

    override fun initData() {
        // Saved accounts load only when permission is granted. The first entry fills both fields,
        // and the agreement box starts ticked only when at least one account was found.
        if (PermissionUtils.hasReadStoragePermission(mActivity)) {
            val userInfoDao = UserInfoDao(mActivity)
            val userInfoList = userInfoDao.getUserInfoList()
            // Saved entries hold passwords, so only the count is logged
            LogUtils.d("userInfoList size: ${userInfoList?.size ?: 0}")
            if (!userInfoList.isNullOrEmpty()) {
                mDbUsernameList.addAll(userInfoList)
            }
            userInfoDao.closeDataBase()
            if (mDbUsernameList.isNotEmpty()) {
                mEtUsername.setText(mDbUsernameList[0].username)
                mEtPwd.setText(mDbUsernameList[0].pwd)
            }
            mCheckbox.isChecked = mDbUsernameList.isNotEmpty()
        }

        if (mEtPwd.text.isEmpty()) {
            mIvPwdVisible.visible()
        }

        // The more arrow is hidden when there are no saved accounts to pick from.
        mIvUsernameMore.visibility = if (mDbUsernameList.isEmpty()) View.GONE else View.VISIBLE
        val intentFilter = IntentFilter()
        intentFilter.addAction(AUTH_LOGIN_ACTION)
        // The receiver is registered here and unregistered in onDestroy, so initData and onDestroy
        // must stay paired.
        mActivity.registerReceiver(authLoginReceiver, intentFilter, AUTH_LOGIN_PERMISSION, null)
    }

    /**
     * Holds the accounts read from the database in initData. The first entry is the one that
     * prefills the form.
     */
    internal val mDbUsernameList = ArrayList<UserInfoDaoEntity>()

    /**
     * The checks run in order: non-empty username, then password rules, then agreement consent.
     * The first failing check stops the login before any request is sent.
     */
    internal fun login() {
        val username = mEtUsername.text.toString().trim()
        if (username.isEmpty()) {
            ToastUtils.showToast(mActivity, "请输入账号")
            return
        }
        val pwd = mEtPwd.text.toString().trim()
        // checkPwdLegal decides whether the password is acceptable, and a false result stops the
        // login.
        if (!pwd.checkPwdLegal(mActivity)) return
        if (!mCheckbox.isChecked) {
            // In landscape the dialog's own toast is used, and otherwise a centered toast.
            if (SdkConstants.SCREEN_TYPE == 1) {
                showToast("请先阅读并同意用户协议及隐私协议")
            } else {
                ToastUtils.showCenterToast(mActivity, "请先阅读并同意用户协议及隐私协议")
            }
            return
        }
        // The sign string lists username, password, appid, channel, system and machine code, then
        // appends CLIENT_KEY directly, matching the server's signing order.
        val signStr = "username=$username&password=$pwd" +
                "&appid=${SdkConstants.APP_ID}&channel=${SdkConstants.getChannelId()}&system=1" +
                "&machine_code=${DeviceConstant.getMathine_code()}${SdkConstants.CLIENT_KEY}"
        val sign = MD5Util.md5(signStr)
        request(RetrofitClient.api.login(username, pwd, sign)) {
            UserHelper.loginSuccess(it)
            if (PermissionUtils.hasReadStoragePermission(mActivity)) {
                val userInfoDao = UserInfoDao(mActivity)
                val userInfoDaoEntity = UserInfoDaoEntity(it)
                // The account is stored with the typed username and password, so the next initData
                // can prefill both.
                userInfoDaoEntity.username = username
                userInfoDaoEntity.pwd = pwd
                userInfoDao.insert(userInfoDaoEntity)
                userInfoDao.closeDataBase()
            }
            // A password login removes any stored auth-login token and user id.
            PreferencesHelper.clearAuthLoginToken()
            PreferencesHelper.clearAuthLoginUserId()
            dismissAllowingStateLoss()
            DialogUtils.showLoginSuccessDialog(mActivity)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mActivity.unregisterReceiver(authLoginReceiver)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // After the default back handling, the registered login callback, if any, is told the
        // login was cancelled.
        CallbackManager.getInstance().loginCallback?.onLoginCancel()
    }

    companion object {
        private const val AUTH_LOGIN_ACTION = "com.shanling.mwzs.authlogin"
        // Only a sender holding the companion app's permission is heard
        private const val AUTH_LOGIN_PERMISSION = "com.shanling.mwzs.permission.AUTH_LOGIN"
    }
}
