/*
 * Shows a dialog with the signed-in user's task list, point balance and a purchase card, and sends
 * the user to activities of another app. The list is fetched in onResume, so it reloads each time
 * the dialog resumes. On success the shared mTaskDataList is refilled for the lazily built
 * TaskAdapter, and the card goes to handleSmc. Every jump to the other app goes through launchApp,
 * which offers a download prompt when that app is not installed. On failure the state label
 * becomes a retry button.
 */
package com.belnotra.sysdk.ui.user

import android.content.Intent
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import com.belnotra.sysdk.common.java.SdkConstants
import com.belnotra.sysdk.database.UserHelper
import com.belnotra.sysdk.entity.PurchaseCard
import com.belnotra.sysdk.entity.TaskItemEntity
import com.belnotra.sysdk.ext.gone
import com.belnotra.sysdk.ext.visible
import com.belnotra.sysdk.http.RetrofitClient
import com.belnotra.sysdk.ui.adapter.TaskAdapter
import com.belnotra.sysdk.ui.base.BaseDialog
import com.belnotra.sysdk.ui.pay.SdkRepositoryInterface
import com.belnotra.sysdk.utils.AppUtils
import com.belnotra.sysdk.utils.DateFormatUtils
import com.belnotra.sysdk.utils.DialogUtils
import com.belnotra.sysdk.utils.LogUtils
import com.belnotra.sysdk.utils.MD5Util
import com.belnotra.sysdk.utils.ResourceUtils
import com.belnotra.sysdk.utils.ScreenUtils
import com.belnotra.sysdk.widget.CommonDialog
import com.belnotra.sysdk.widget.ListViewForScrollView
import com.squareup.picasso.Picasso

/**
 * <pre>
 *     desc  : 任务列表
 * </pre>
 */
class TaskListDialog : BaseDialog() {
    private val mTvState by lazy {
        findView<TextView>("mw_tv_state")
    }
    private val mSvContent by lazy {
        findView<ScrollView>("mw_scrollView")
    }
    private val mwListView by lazy {
        findView<ListViewForScrollView>("mw_listView")
    }
    /**
     * This is the same list object the adapter holds, so it must be cleared and refilled in place;
     * assigning a new list would leave the adapter showing the old rows.
     */
    private val mTaskDataList = ArrayList<TaskItemEntity>()
    private val mTaskAdapter by lazy {
        TaskAdapter(mActivity,  mTaskDataList)
    }
    private val mTvSmcUpdateTime by lazy {
        findView<TextView>("tv_smc_time")
    }
    private val mTvGetStatus by lazy {
        findView<TextView>("mw_tv_get_status")
    }

    override fun getDialogHeight(): Int {
        return ScreenUtils.dp2px(mActivity, 320f)
    }

    override fun getLayoutName(): String {
        return "mw_task_list"
    }

    override fun initView() {
        // The state label keeps the loading text until getTaskList either succeeds and hides it or
        // fails and turns it into a retry prompt.
        mwListView.adapter = mTaskAdapter
        mTvState.visible()
        mTvState.text = "加载中..."
    }

    override fun initData() {

    }

    override fun initListener() {
        setClickListener("mw_to_app") {
            launchApp(CLASS_NAME_TO_INTEGRALTODAYTAS, DOWNLOAD_MWZS_TIPS_INTEGRALTODAYTAS)
        }
        setClickListener("mw_iv_back") {
            onBackPressed()
        }
        setClickListener("mw_tv_dismiss") {
            dismissAllowingStateLoss()
        }
        setClickListener("mw_tv_to_exchange") {
            launchApp(CLASS_NAME_TO_SHOP, DOWNLOAD_MWZS_TIPS_SHOP)
        }
    }

    /**
     * If the app is installed, an explicit intent opens the given activity and passes the user's
     * name and mobile (null when there is no user info) and the host game's package name. If
     * startActivity throws, the error is logged and the app is opened at its default entry
     * instead, without those extras.
     */
    fun launchApp(className: String, downloadMsg: String) {
        val packageName = "com.shanling.mwzs"
        if (AppUtils.checkAppInstalled(mActivity, packageName)) {

            try {
                val intent = Intent()
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                intent.setClassName(packageName, className)
                intent.putExtra("sdk_user_name", UserHelper.getUserInfo()?.username)
                intent.putExtra("sdk_mobile", UserHelper.getUserInfo()?.mobile)
                intent.putExtra("game_package_name", mActivity.packageName)
                mActivity.startActivity(intent)
            } catch (e: Exception) {
                LogUtils.i("launchApp: e" + e.message)
                AppUtils.launchApp(mActivity, packageName)
            }

        } else {
            // Confirming the prompt closes it first, then opens the box_url page from the
            // repository singleton in a browser.
            showDownloadMwzsDialog(downloadMsg) { _, dialog ->
                dialog.dismissAllowingStateLoss()
                AppUtils.toWeb(mActivity, SdkRepositoryInterface.getInstance().box_url)
            }
        }
    }

    private fun showDownloadMwzsDialog(msg: String, confirmListener: (TextView, CommonDialog) -> Unit) {
        DialogUtils.showCommonDialog(mActivity, "温馨提示", msg, confirmText = "下载APP", confirmListener = confirmListener)
    }

    override fun onResume() {
        super.onResume()
        // Reloading here means returning from the other app shows the updated points and card
        // state.
        getTaskList()
    }

    private fun getTaskList() {
        // The signature is the MD5 of "appid=…&token=…&uid=…" with the client key appended
        // directly after the uid, with no separator. A null user contributes the literal text
        // "null" for token and uid.
        val sign = MD5Util.getMD5("appid=" + SdkConstants.APP_ID + "&token=" + UserHelper.getUserInfo()?.token + "&uid=" + UserHelper.getUserInfo()?.uid + SdkConstants.CLIENT_KEY)
        // The first lambda is the failure path. It re-arms the state label so a tap calls
        // getTaskList again.
        request(RetrofitClient.api.getTaskList(sign = sign), {
            mTvState.visibility = View.VISIBLE
            mTvState.text = "加载失败，点我重试"
            mTvState.setOnClickListener {
                getTaskList()
            }
        }, false, success = {
            mTvState.gone()
            mSvContent.visible()
            findView<TextView>("mw_tv_integral").text = "当前魔豆：${it.current_integral}"
            mTaskDataList.clear()
            mTaskDataList.addAll(it.task_list)
            mTaskAdapter.notifyDataSetChanged()

            handleSmc(it.purchase_card)
        })
    }

    /**
     * isReceive drives four things together: the label text, the background drawable, the text
     * colour and whether a tap does anything. Once the card is received, taps are ignored.
     */
    private fun handleSmc(purchaseCard: PurchaseCard) {
        mTvGetStatus.text = if (purchaseCard.isReceive) "已领取" else "立即领取"

        findView<TextView>("mw_tv_name").text = purchaseCard.name
        // expire is in seconds and is multiplied by 1000 for the formatter. For example, expire 1
        // becomes 1000 ms. Zero or a negative value shows the not-activated text instead of a
        // date.
        if (purchaseCard.expire <= 0) {
            mTvSmcUpdateTime.text = "未开通"
        } else {
            mTvSmcUpdateTime.text = "过期时间：${DateFormatUtils.formatTimeStamp((purchaseCard.expire) * 1000, "yyyy-MM-dd HH:mm:ss")}"
        }
        Picasso.with(mActivity)
                .load(purchaseCard.img_url)
                .placeholder(ResourceUtils.getColorId(mActivity, "mw_placeholder"))
                .into(findView<ImageView>("mw_iv_card_logo"))
        mTvGetStatus.background = ContextCompat.getDrawable(mActivity, ResourceUtils.getDrawableId(mActivity, if (!purchaseCard.isReceive)
            "mw_common_btn_blue_bg"
        else
            "mw_shape_task_no_complete"))
        mTvGetStatus.setTextColor(ContextCompat.getColor(mActivity, ResourceUtils.getColorId(mActivity, if (!purchaseCard.isReceive)
            "mw_white"
        else
            "mw_BDBDBD")))
        // The listener captures this purchaseCard. A later successful load replaces it with a new
        // listener, so the tap follows the latest received state.
        mTvGetStatus.setOnClickListener {
            if (!purchaseCard.isReceive) {
                launchApp(CLASS_NAME_TO_SMC, DOWNLOAD_MWZS_TIPS_SMC)
            }
        }
    }

    override fun onBackPressed() {
        // The floating home dialog is shown before the default back handling runs.
        DialogUtils.showFloatHomeDialog(mActivity)
        super.onBackPressed()
    }

    companion object {
        /**
         * Each tip is passed together with its matching activity class name below in a launchApp
         * call.
         */
        private const val DOWNLOAD_MWZS_TIPS_INTEGRALTODAYTAS = "领取魔豆需安装魔玩助手！<br>是否前去下载？"
        private const val DOWNLOAD_MWZS_TIPS_SHOP = "去兑换需安装魔玩助手！<br>是否前去下载？"
        private const val DOWNLOAD_MWZS_TIPS_SMC = "领取平台币需安装魔玩助手！<br>是否前去下载？"

        private const val CLASS_NAME_TO_SHOP = "com.shanling.mwzs.ui.mine.integral.shop.IntegralShopActivity"
        private const val CLASS_NAME_TO_INTEGRALTODAYTAS = "com.shanling.mwzs.ui.mine.integral.IntegralTodayTaskActivity"
        private const val CLASS_NAME_TO_SMC = "com.shanling.mwzs.ui.mine.save_money.SaveMoneyCardActivity"
    }

}
