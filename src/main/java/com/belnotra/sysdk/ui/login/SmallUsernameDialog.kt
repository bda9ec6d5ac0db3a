/*
 * Shows a non-cancellable dialog that lists the current user's small usernames, taken from the
 * user info stored by UserHelper. Tapping a row signs and sends a login request for that entry.
 * The request's outcome leads to a saved session or to another dialog, chosen by the kind of
 * error. The adapter reads the same list instance that initData and the add flow fill, so every
 * change to that list must be followed by notifyDataSetChanged.
 */
package com.belnotra.sysdk.ui.login

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ListView
import android.widget.TextView

import com.belnotra.sysdk.callback.CallbackManager
import com.belnotra.sysdk.common.Config
import com.belnotra.sysdk.common.java.SdkConstants
import com.belnotra.sysdk.database.UserHelper
import com.belnotra.sysdk.entity.SmallUsername
import com.belnotra.sysdk.http.RetrofitClient
import com.belnotra.sysdk.ui.base.BaseDialog
import com.belnotra.sysdk.utils.AppUtils
import com.belnotra.sysdk.utils.DeviceConstant
import com.belnotra.sysdk.utils.DialogUtils
import com.belnotra.sysdk.utils.MD5Util
import com.belnotra.sysdk.utils.ResourceUtils

class SmallUsernameDialog : BaseDialog() {

    override fun getCancelAble(): Boolean = false

    override fun getLayoutName() = "mw_small_username"

    override fun initView() {
        // With no stored user info, the text is set to null and the label shows nothing.
        findView<TextView>("mw_tv_username").text = UserHelper.getUserInfo()?.username
        // The click position indexes mSmallUsernameList directly, because the adapter is built on
        // that same list.
        mwListView.setOnItemClickListener { _, _, position, _ -> smallUsernameLogin(position) }
    }

    private val mwListView: ListView by lazy { findView<ListView>("mw_listView") }
    /**
     * This list instance is handed to ListAdapter, so the dialog and the adapter always read the
     * same data.
     */
    private val mSmallUsernameList = ArrayList<SmallUsername>()
    private val mListAdapter: ListAdapter by lazy { ListAdapter(mSmallUsernameList) }

    override fun initData() {
        // If the user info or its list is null, nothing is added and the ListView shows no rows.
        UserHelper.getUserInfo()?.list?.let {
            mSmallUsernameList.addAll(it)
        }
        mwListView.adapter = mListAdapter
    }

    private fun smallUsernameLogin(position: Int) {
        val smallUsername = mSmallUsernameList[position]
        // Signature: MD5 of the query string followed directly by the client key
        var mySign = "uid=${UserHelper.getUserInfo()?.uid}&app_uid=${smallUsername.app_uid}&token=${UserHelper.getUserInfo()?.token}" +
                "&appid=${SdkConstants.APP_ID}&system=1&machine_code=${DeviceConstant.getMathine_code()}${SdkConstants.CLIENT_KEY}"
        // The plain string is replaced by its MD5 digest, which is what the request sends as sign.
        mySign = MD5Util.getMD5(mySign)
        // The error checks below run in order and only the first match acts. Every branch except
        // the under-age one and the final toast closes this dialog before opening the next.
        request(RetrofitClient.api.smallUsernameLogin(app_uid = smallUsername.app_uid, sign = mySign), errorBlock = {
            if (it.isSmallLoginNotRealNameOver1h()) {
                dismissAllowingStateLoss()
                DialogUtils.showCommonDialog2(mActivity, "试玩模式结束", "你已经试玩超过${Config.initEntity?.try_play_duration}小时，" +
                        "根据国家规定，需要进行实名登记才能继续玩游戏，请进行实名登记。", "退出游戏", "去认证", { _, d ->
                    d.dismissAllowingStateLoss()

                    // A game-supplied exit callback takes priority. The SDK's own exitGame runs
                    // only when none is registered.
                    val exitGameCallback = CallbackManager.getInstance().exitGameCallback
                    if (exitGameCallback != null) {
                        exitGameCallback.onExitGame()
                    } else {
                        AppUtils.exitGame()
                    }
                }, { _, d ->
                    d.dismissAllowingStateLoss()
                    DialogUtils.showRealNameDialog(mActivity, smallUsername, showLater = false)
                })
            } else if (it.isNeedRealName()) {
                dismissAllowingStateLoss()
                // FORCE_REAL_NAME is checked before VISITOR_MODEL. When forced, the real-name
                // dialog is shown with showLater = false, while visitor mode passes showLater =
                // true.
                if (Config.FORCE_REAL_NAME) {
                    DialogUtils.showRealNameDialog(mActivity, smallUsername, from = 7, showLater = false)
                } else if (Config.VISITOR_MODEL) {
                    DialogUtils.showRealNameDialog(mActivity, smallUsername, showLater = true)
                } else {
                    DialogUtils.showRealNameDialog(mActivity, smallUsername)
                }
            } else if (it.isTokenOutDate()) {
                dismissAllowingStateLoss()
                // Logging out first clears the expired session before the login dialog is shown.
                UserHelper.logout()
                DialogUtils.showLoginDialog(mActivity)
            } else if (it.isNotYetOpenService()) {
                dismissAllowingStateLoss()
                DialogUtils.showCustomNoticeDialog(mActivity, it.msg)
            } else if (it.isUnderAgeCantLogin()) {
                DialogUtils.showAntiAddictionDialog(mActivity, "防沉迷限制", it.msg, true)
            } else {
                showToast(it.msg)
            }
        }) {
            // The result is stored through UserHelper before the optional notice dialog opens, and
            // only then does this dialog close.
            UserHelper.smallUsernameLoginSuccess(it)
            if (it.isShowNoticeDialog()) {
                DialogUtils.showNoticeDialog(mActivity)
            }
            dismissAllowingStateLoss()
        }
    }

    override fun initListener() {
        setClickListener("mw_switch_account") { switchAccount() }
        setClickListener("mw_tv_small_username_tips") {
            DialogUtils.showCommonDialog(mActivity, "创建小号须知", "1.每个游戏最多可创建10个小号，不可删除或修改。", false,
                    confirmListener = { _, d -> d.dismissAllowingStateLoss() })
        }
        setClickListener("mw_tv_add_small_username") { showAddSmallUsernameDialog() }
    }

    private fun showAddSmallUsernameDialog() {
        // The cap of 10 matches the tips text. With 9 entries the add dialog opens, but with 10
        // only the toast appears.
        if (mSmallUsernameList.size < 10) {
            val dialog = AddSmallUsernameDialog()
            dialog.setAddSmallUsernameSuccess {
                // Clearing before addAll replaces the list with the full list returned by the add
                // dialog, instead of appending to the old rows.
                mSmallUsernameList.clear()
                mSmallUsernameList.addAll(it)
                mListAdapter.notifyDataSetChanged()
            }
            dialog.show(mActivity)
        } else {
            showToast("最多只能创建10个小号")
        }
    }

    /**
     * Nothing happens unless the user confirms. On confirm it logs out, calls the switch-account
     * callback if one is set, then closes this dialog.
     */
    private fun switchAccount() {
        DialogUtils.showCommonDialog(mActivity, "切换账号", "确定切换账号？", confirmListener = { _, d ->
            d.dismissAllowingStateLoss()
            UserHelper.logout()
            CallbackManager.getInstance().switchAccountCallback?.onSwitchAccount()
            dismissAllowingStateLoss();
        })
    }

    companion object {
        fun newInstance() = SmallUsernameDialog()
    }

    private inner class ListAdapter(private val smallUsernameList: List<SmallUsername>) : BaseAdapter() {

        inner class VHolder {
            var textView: TextView? = null
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            var view: View
            val holder: VHolder
            if (convertView == null) {
                holder = VHolder()
                // The item layout and its view ids are looked up by name through ResourceUtils,
                // not through R constants.
                view = LayoutInflater.from(mActivity).inflate(ResourceUtils.getLayoutId(mActivity, "mw_item_small_username"), parent, false)
                holder.textView = view.findViewById<View>(ResourceUtils.getViewId(mActivity, "mw_tv_username")) as TextView
                view.tag = holder
            } else {
                view = convertView
                // A recycled row already holds its VHolder in its tag, so findViewById runs only
                // once per inflated row.
                holder = view.tag as VHolder
            }

            // Each row shows nick_name, not the username.
            holder.textView?.text = smallUsernameList[position].nick_name

            return view
        }

        override fun getItem(position: Int) = smallUsernameList[position]

        /**
         * Item ids are just positions, so they are not stable across list replacements.
         */
        override fun getItemId(position: Int) = position.toLong()

        override fun getCount() = smallUsernameList.size
    }
}
