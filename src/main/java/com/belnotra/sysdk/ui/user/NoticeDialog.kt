/*
 * Shows at most one in-app notice, chosen from the small user info in a fixed priority order, and
 * closes itself when no notice applies. Notice kinds 2 and 3 are lists: entries whose id is
 * already stored in preferences are skipped, the first unseen one is rendered as styled HTML in
 * the web view, and its id is recorded at once. Kind 3 also reports the entry as read to the
 * server with an MD5-signed request. Kind 1 is shown as plain text with a checkbox that stops it
 * appearing again and a button that opens a QQ chat.
 */
package com.belnotra.sysdk.ui.user

import android.text.Html
import android.util.Log
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import com.belnotra.sysdk.common.java.SdkConstants
import com.belnotra.sysdk.database.UserHelper
import com.belnotra.sysdk.ext.gone
import com.belnotra.sysdk.ext.initSetting
import com.belnotra.sysdk.ext.visible
import com.belnotra.sysdk.http.RetrofitClient
import com.belnotra.sysdk.ui.base.BaseDialog
import com.belnotra.sysdk.utils.AppUtils
import com.belnotra.sysdk.utils.DialogUtils
import com.belnotra.sysdk.utils.Logger
import com.belnotra.sysdk.utils.MD5Util
import com.belnotra.sysdk.utils.PreferencesHelper
import com.belnotra.sysdk.utils.ScreenUtils
import com.belnotra.sysdk.widget.MaxHeightWebView

class NoticeDialog : BaseDialog() {

    /**
     * Nothing in the shown code sets this to true, so getCancelAble returns false.
     */
    private var cancelAble = false

    override fun getDialogWidth(): Int {
        // Screen type 1 sizes the dialog from the screen height. For example, a height of 1080
        // gives 572 px. Every other type uses 85% of the screen width.
        if (SdkConstants.SCREEN_TYPE == 1) {
            return (SdkConstants.getScreenHeight() * 0.53f).toInt()
        }
        return (SdkConstants.getScreenWith() * 0.85f).toInt()
    }

    override fun getCancelAble(): Boolean = cancelAble


    companion object {
        fun newInstance(): NoticeDialog {
            return NoticeDialog()
        }

        /**
         * This is prepended to each notice's HTML so that paragraph text renders grey.
         */
        private const val WEB_STYLE = "<style>p {color:#929292;} </style>"
    }

    private val webView: MaxHeightWebView by lazy { findView("mw_webView") }
    private val tvTitle: TextView by lazy { findView("mw_tv_notice_title") }
    private val viewPlaceHolder: View by lazy { findView("mw_placeholder") }
    private val checkBox: CheckBox by lazy { findView("mw_cb") }
    private val tvKf: TextView by lazy { findView("mw_tv_kf") }
    private val tvNoticeContent1: TextView by lazy { findView("mw_tv_notice1_content") }
    private val tvOk: TextView by lazy { findView("mw_tv_ok") }

    override fun getLayoutName(): String = "mw_notice"

    override fun initView() {
        initWebView()
        val smallUserInfo = UserHelper.getSmallUserInfo()
        // The branch order sets the priority: notice 2 first, then notice 1, then notice 3. Only
        // one of them is shown per dialog.
        if (null != smallUserInfo && smallUserInfo.isShowNotice2Dialog()) {
            Logger.d("notice_isShowNotice2Dialog")
            smallUserInfo.notice_info2?.let {
                val alreadyShowNoticeIDs = PreferencesHelper.getNotice2Ids()
                Log.i("notice_info2", alreadyShowNoticeIDs.toString())
                // Notices whose id is already stored are dropped. If every notice is filtered out,
                // no content is loaded, but the OK button is still made visible.
                val filteredList = it.filter { !alreadyShowNoticeIDs.contains(it.id) }
                if (filteredList.isNotEmpty()) {
                    // The id is saved before the content loads, so this notice counts as shown
                    // even if the user closes the dialog right away.
                    PreferencesHelper.setNotice2Ids(filteredList[0].id)
                    tvTitle.text = filteredList[0].title
                    webView.loadDataWithBaseURL(
                        null,
                        WEB_STYLE + imageAdaptation(filteredList[0].content),
                        "text/html",
                        "utf-8",
                        null
                    )
                }
            }
            tvOk.visible()
        } else if (smallUserInfo?.notice_info1 != null && PreferencesHelper.isShowNotice1()) {
            Logger.d("notice_showInitNotice1")
            viewPlaceHolder.gone()
            checkBox.visible()
            tvKf.visible()
            tvNoticeContent1.visible()
            // Checking the box stores false for isShowNotice1, so later dialogs skip this branch.
            // Unchecking it stores true again.
            checkBox.setOnCheckedChangeListener { buttonView, isChecked ->
                PreferencesHelper.setShowNotice1(!isChecked)
            }
            tvTitle.text = "${UserHelper.getUserInfo()?.game_name}返利申请提醒"
            tvNoticeContent1.text = Html.fromHtml(smallUserInfo?.notice_info1?.content.toString())
            tvKf.setOnClickListener {
                AppUtils.toQQChat(mActivity, smallUserInfo.notice_info1?.qq.toString())
            }
        } else if (null != smallUserInfo && smallUserInfo.isShowNotice3Dialog()) {
            smallUserInfo.notice_info3?.let {
                val alreadyShowNoticeIDs = PreferencesHelper.getNotice3Ids()
                Log.i("notice_info3", alreadyShowNoticeIDs.toString())
                val filteredList = it.filter { !alreadyShowNoticeIDs.contains(it.id) }
                if (filteredList.isNotEmpty()) {
                    //标记已读
                    readActivity(filteredList[0].id)
                    PreferencesHelper.setNotice3Ids(filteredList[0].id)
                    tvTitle.text = filteredList[0].title
                    webView.loadDataWithBaseURL(
                        null,
                        WEB_STYLE + imageAdaptation(filteredList[0].content),
                        "text/html",
                        "utf-8",
                        null
                    )
                }
            }
            tvOk.visible()
        } else {
            // None of the three notice conditions held, so the dialog closes without showing
            // anything.
            dismissAllowingStateLoss()
        }
    }

    // 标记精彩活动已读
    private fun readActivity(id: String?) {
        // The signature is an MD5 hash of the parameters in key order (appid, target_id, type,
        // uid), followed by the client key. The target_id and type values must match the ones
        // passed to the API call below.
        val sign =
            MD5Util.getMD5(
                "appid=" + SdkConstants.APP_ID + "&target_id=" + id + "&type=1" + "&uid=" + UserHelper.getUserInfo()?.uid + SdkConstants.CLIENT_KEY
            )
        request(RetrofitClient.getApi().readActivity(target_id = id, type = 1, sign = sign))
    }

    /**
     * 图像自适应
     */
    private fun imageAdaptation(content: String): String {
        // Every "<p" gets a centring margin style. For example, "<p class=a>" becomes "<p
        // style="margin:0 auto;" class=a>".
        return content.replace("<p", "<p style=\"margin:0 auto;\"")
    }

    private fun initWebView() {
        // Only screen type 2 caps the web view at 300 dp. Other types keep the widget's own limit.
        if (SdkConstants.SCREEN_TYPE == 2) {
            webView.setMaxHeight(ScreenUtils.dp2px(mActivity, 300f))
        }
        webView.initSetting()
    }

    override fun initListener() {
        setClickListener("mw_tv_dismiss") {
            dismissAllowingStateLoss()
        }

        // The OK button is relabelled in code, overriding the layout text, and it opens the
        // customer-service dialog.
        findView<TextView>("mw_tv_ok").text = "联系客服"
        setClickListener("mw_tv_ok") {
            DialogUtils.showKfDialog(mActivity, true)
        }
    }

    override fun initData() {

    }

}
