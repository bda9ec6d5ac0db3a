/*
 * Shows the user's vouchers in a list dialog and connects voucher cards to an external app. The
 * list is fetched again on every resume; if the fetch fails, the state text becomes a tappable
 * retry prompt. When data is initialised, a separate signed request marks the floating view's
 * new-voucher marker as read. Each request signs an MD5 hash of its query string with the client
 * key appended. Card taps call toMWZSGcc, which opens the app's purchase screen by explicit
 * intent. If that screen cannot start, it launches the app; if the app is missing, it offers a
 * download link.
 */
package com.belnotra.sysdk.ui.user

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.belnotra.sysdk.common.java.SdkConstants
import com.belnotra.sysdk.database.UserHelper
import com.belnotra.sysdk.entity.Voucher
import com.belnotra.sysdk.ext.visible
import com.belnotra.sysdk.http.RetrofitClient
import com.belnotra.sysdk.manager.FloatViewManager
import com.belnotra.sysdk.ui.adapter.GameVoucherAdapter
import com.belnotra.sysdk.ui.base.BaseDialog
import com.belnotra.sysdk.ui.pay.SdkRepositoryInterface
import com.belnotra.sysdk.utils.AppUtils
import com.belnotra.sysdk.utils.DialogUtils
import com.belnotra.sysdk.utils.LogUtils
import com.belnotra.sysdk.utils.MD5Util
import com.belnotra.sysdk.utils.ResourceUtils
import com.belnotra.sysdk.utils.ScreenUtils
import com.belnotra.sysdk.widget.CommonDialog
import com.belnotra.sysdk.widget.LoadMoreListView

/**
 * 代金券弹框
 */
class FloatVoucherDialog : BaseDialog() {

    /**
     * Lazy, so the view is looked up by resource name on first use in initView, not at
     * construction.
     */
    internal val mwListView by lazy { findView<LoadMoreListView>("mw_listView") }
    internal val mTvState by lazy { findView<TextView>("mw_tv_state") }
    /**
     * The adapter gets this list when it is created; it is internal so other classes in the module
     * can fill it.
     */
    internal val mVoucherDataList = arrayListOf<Voucher>()
    internal val mVoucherAdapter by lazy { GameVoucherAdapter(mActivity, mVoucherDataList) }
    internal val mHeaderView by lazy {
        // The parent is null, so the header is not attached to anything and its XML root layout
        // params are not applied.
        LayoutInflater.from(mActivity).inflate(ResourceUtils.getLayoutId(mActivity, "mw_header_gcc"), null)
    }

    override fun getLayoutName(): String = "mw_common_list"

    /**
     * This is a fixed 320dp converted to pixels for the screen's density, e.g. 960px at density
     * 3.0.
     */
    override fun getDialogHeight(): Int = ScreenUtils.dp2px(mActivity, 320f)

    override fun initView() {
        findView<TextView>("mw_tv_title").text = "代金券领取"
        mwListView.setAdapter(mVoucherAdapter)

        // The loading text stays until the list request's outcome changes the state view.
        mTvState.visible()
        mTvState.text = "加载中..."
    }

    override fun onBackPressed() {
        // The floating home dialog opens before this one closes, so going back returns to that
        // menu instead of leaving it.
        DialogUtils.showFloatHomeDialog(mActivity)
        super.onBackPressed()
    }

    override fun initListener() {
        setClickListener("mw_iv_back") {
            onBackPressed()
        }
        setClickListener("mw_tv_dismiss") {
            dismissAllowingStateLoss()
        }
    }

    override fun onResume() {
        super.onResume()
        // Fetching on every resume refreshes the list after returning from the external app.
        getVoucherList()
    }

    override fun initData() {
        readVoucher()
    }

    /**
     * 已读代金券
     */
    private fun readVoucher() {
        val manager = FloatViewManager.getInstance()
        val floatView = manager.floatView
        val entity = floatView.redPointEntity
        if (entity != null) {
            LogUtils.i("readVoucher:${entity.new_voucher_status}")
            // A request is sent only when the marker has a positive voucher id.
            if (entity.new_voucher_id > 0) {
                // The client key is appended with no separator. The type value 4 here must match
                // the type passed to readActivity below, since both go into the signed string.
                val content = "appid=${SdkConstants.APP_ID}&target_id=${entity.new_voucher_id}&type=4&uid=${UserHelper.getUserInfo()?.uid}${SdkConstants.CLIENT_KEY}"
                val sign = MD5Util.getMD5(content)
                val call = RetrofitClient.getApi().readActivity(target_id = entity.new_voucher_id.toString(), type = 4, sign = sign)
                request(call, null, false, false, ReadVoucherAction(entity))
            }
        }
    }

    private fun getVoucherList() {
        val content = "appid=${SdkConstants.APP_ID}&token=${UserHelper.getUserInfo()?.token}&uid=${UserHelper.getUserInfo()?.uid}${SdkConstants.CLIENT_KEY}"
        val sign = MD5Util.getMD5(content)
        val call = RetrofitClient.getApi().getGameVoucherList(sign)
        request(call, {
            mTvState.visibility = View.VISIBLE
            mTvState.text = "加载失败，点我重试"
            // The retry listener calls this method again, so each failed attempt leaves the prompt
            // tappable for another try.
            mTvState.setOnClickListener { getVoucherList() }
        }, false, success = VoucherCardHandler(this))
    }

    /**
     * The default empty id opens the purchase screen with no card preselected.
     */
    fun toMWZSGcc(selectedCardId: String = "") {
        LogUtils.d("selectedCardId=$selectedCardId")
        val mwzsPackageName = "com.shanling.mwzs"
        //检查是否安装 apk
        if (AppUtils.checkAppInstalled(mActivity, mwzsPackageName)) {
            //已安装
            //跳转到魔玩助手
            try {
                val intent = Intent()
                // The activity is started in a new task.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                intent.putExtra("mDefaultSelectCardId", selectedCardId)
                intent.putExtra("mOpenType", 1)
                intent.setClassName(mwzsPackageName, "com.shanling.mwzs.ui.mine.smcgcc.GCCPayActivity")
                //用户名 手机号
                intent.putExtra("sdk_user_name", UserHelper.getUserInfo()?.username)
                intent.putExtra("sdk_mobile", UserHelper.getUserInfo()?.mobile)
                intent.putExtra("game_package_name", mActivity.packageName)
                // If the target activity is missing or cannot be started, startActivity throws and
                // the catch falls back to launching the app's main entry.
                mActivity.startActivity(intent)
            } catch (ex: Exception) {
                //打开 魔玩助手 APP
                AppUtils.launchApp(mActivity, mwzsPackageName)
            }

        } else {
            //未安装
            //提示下载
            showDownloadMwzsDialog { _, dialog ->
                dialog.dismissAllowingStateLoss()
                // The download page URL comes from the SdkRepositoryInterface singleton.
                AppUtils.toWeb(mActivity, SdkRepositoryInterface.getInstance().box_url)
            }
        }
    }

    /**
     * The listener receives the confirm text view and the dialog; callers must dismiss the dialog
     * themselves.
     */
    private fun showDownloadMwzsDialog(confirmListener: ((TextView, CommonDialog) -> Unit)) {
        DialogUtils.showCommonDialog(mActivity,
                "温馨提示",
                "开通省钱卡需安装魔玩助手！<br>是否前去下载？",
                confirmText = "下载APP",
                confirmListener = confirmListener)
    }

    /**
     * Same flow as toMWZSGcc, but it opens a different activity in the app and always sends an
     * empty card id.
     */
    private fun toMWZSSmc() {
        val mwzsPackageName = "com.shanling.mwzs"
        //检查是否安装 apk
        if (AppUtils.checkAppInstalled(mActivity, mwzsPackageName)) {
            //已安装
            //跳转到魔玩助手 省钱卡
            try {
                val intent = Intent()
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                intent.putExtra("mDefaultSelectCardId", "")
                intent.putExtra("mOpenType", 1)
                intent.setClassName(mwzsPackageName, "com.shanling.mwzs.ui.mine.save_money.SMCPayActivity")
                //用户名 手机号
                intent.putExtra("sdk_user_name", UserHelper.getUserInfo()?.username)
                intent.putExtra("sdk_mobile", UserHelper.getUserInfo()?.mobile)
                intent.putExtra("game_package_name", mActivity.packageName)
                mActivity.startActivity(intent)
            } catch (ex: Exception) {
                //打开 魔玩助手 APP
                AppUtils.launchApp(mActivity, mwzsPackageName)
            }

        } else {
            //未安装
            //提示下载
            showDownloadMwzsDialog { _, dialog ->
                dialog.dismissAllowingStateLoss()
                AppUtils.toWeb(mActivity, SdkRepositoryInterface.getInstance().box_url)
            }
        }
    }
}
