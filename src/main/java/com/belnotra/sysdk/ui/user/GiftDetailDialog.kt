/*
 * Shows one gift pack's details and lets the user claim it. initData fetches the detail for the id
 * that newInstance stored in the arguments. The success callback fills the text views, then shows
 * either the code row, when a card is already present, or a progress bar and a claim button. The
 * claim button runs getGift, which requires a bound mobile number before it sends the request. A
 * successful claim copies the code, swaps in the code row and broadcasts the pid and code.
 */
package com.belnotra.sysdk.ui.user

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import com.belnotra.sysdk.common.java.SdkConstants
import com.belnotra.sysdk.database.UserHelper
import com.belnotra.sysdk.ext.clickListener
import com.belnotra.sysdk.ext.copyToClipboard
import com.belnotra.sysdk.ext.setVisibleOrGone
import com.belnotra.sysdk.http.RetrofitClient
import com.belnotra.sysdk.ui.base.BaseDialog
import com.belnotra.sysdk.utils.DeviceConstant
import com.belnotra.sysdk.utils.DialogUtils
import com.belnotra.sysdk.utils.MD5Util
import com.belnotra.sysdk.utils.ScreenUtils

import java.text.NumberFormat

class GiftDetailDialog : BaseDialog() {
    //重试按钮
    private val mTvRetry by lazy {
        findView("mw_tv_retry") as TextView
    }

    //礼包码布局
    private val llGiftKey by lazy {
        findView("mw_ll_gift_key") as LinearLayout
    }
    //进度条布局
    private val llGiftProgress by lazy {
        findView("mw_ll_gift_progress") as LinearLayout
    }

    /**
     * This is read lazily from the arguments and falls back to an empty string when there are
     * none, so newInstance must set the arguments before the first access.
     */
    private val pid by lazy {
        arguments?.getString("key_id") ?: ""
    }


    override fun getDialogHeight(): Int {
        return ScreenUtils.dp2px(mActivity, 320f)
    }

    override fun getLayoutName(): String {
        return "mw_gift_detail"
    }

    override fun initView() {
        mTvRetry.clickListener {
            getDetailInfo()
        }
    }

    override fun initListener() {
        setClickListener("mw_iv_back") {
            onBackPressed()
        }
        setClickListener("mw_tv_dismiss") { dismissAllowingStateLoss() }
    }

    /**
     * The gift list dialog is opened before the base class handles back, so back returns to the
     * list.
     */
    override fun onBackPressed() {
        DialogUtils.showGiftListDialog(mActivity)
        super.onBackPressed()
    }

    override fun initData() {
        getDetailInfo()
    }

    private fun getDetailInfo() {
        // The sign input joins fixed parameters in a fixed order and appends CLIENT_KEY with no
        // separator. A null user puts the literal text "null" into username.
        val str = "pid=$pid&username=${UserHelper.getUserInfo()?.username}&channel=${SdkConstants.getChannelId()}&machine_code=${DeviceConstant.getMathine_code()}&terminal_type=2&system=1${SdkConstants.CLIENT_KEY}"
        val call = RetrofitClient.api.getGiftDetail(arguments?.getString("key_id") ?: "", sign = MD5Util.md5(str))
        // The unnamed lambda only reveals the retry button, whose handler calls getDetailInfo
        // again.
        request(call, {
            mTvRetry.visibility = View.VISIBLE

        }, success = {
            mTvRetry.visibility = View.GONE
            (findView("mw_ll_gift_content") as LinearLayout).visibility = View.VISIBLE

            (findView("mw_tv_gift_name") as TextView).text = it.pack_name
            (findView("mw_tv_gift_content") as TextView).text = it.pack_abstract
            (findView("mw_tv_use_method") as TextView).text = it.pack_method
            findView<View>("mw_tv_get_rule_title").setVisibleOrGone(it.pack_rule.isNotEmpty())
            findView<View>("mw_tv_get_rule").setVisibleOrGone(it.pack_rule.isNotEmpty())
            (findView("mw_tv_get_rule") as TextView).text = it.pack_rule

            (findView("mw_tv_progress") as TextView).text = if (it.pack_counts == 0) "0%" else getPercentStr(it.pack_counts - it.pack_used_counts, it.pack_counts)

            val card = it.card
            if (card != null && card.length > 0) {
                // A non-empty card means the gift is already held, so the code row replaces the
                // progress row.
                llGiftKey.visibility = View.VISIBLE
                llGiftProgress.visibility = View.GONE

                (findView("mw_tv_gift_code") as TextView).text = "礼包码：${it.card}"
                setClickListener("mw_tv_copy") { _ ->
                    it.card?.let { code -> code.copyToClipboard(mActivity) }
                }

            } else {
                // The bar shows the remaining packs out of the total, for example max 200 and
                // progress 150 when 50 are used.
                val pb = (findView("mw_pb_gift") as ProgressBar)
                pb.max = it.pack_counts
                pb.progress = it.pack_counts - it.pack_used_counts
                // The claim uses the id from the response, not the pid taken from the arguments.
                setClickListener("mw_tv_get") { _ ->
                    getGift(it.id)
                }
            }

        })
    }

    /**
     * This returns a rounded percentage, for example num 150 and total 200 give 75, shown as
     * "75%". The caller guards total zero before calling.
     */
    private fun getPercentStr(num: Int, total: Int): String {
        val numberFormat = NumberFormat.getInstance()
        numberFormat.maximumFractionDigits = 0
        val result = numberFormat.format(num.toDouble() / total.toDouble() * 100)
        return "$result%"
    }


    private fun getGift(pid: String) {
        // A missing user or an empty mobile number sends the user to the bind-mobile dialog with
        // FROM_GIFT_DETAIL and pid, then closes this dialog.
        if (UserHelper.getUserInfo() == null || UserHelper.getUserInfo()?.mobile.isNullOrEmpty()) {
            showToast("请先绑定手机，再领取礼包")
            DialogUtils.showBindMobileDialog(mActivity, BindMobileDialog.FROM_GIFT_DETAIL, pid)
            dismissAllowingStateLoss()
            return
        }

        // This sign adds appid and uid and drops the terminal and system fields used by the detail
        // request.
        val str = "appid=${SdkConstants.APP_ID}&channel=${SdkConstants.getChannelId()}&uid=${UserHelper.getUserInfo()?.uid}&username=${UserHelper.getUserInfo()?.username}&pid=${pid}&machine_code=${DeviceConstant.getMathine_code()}${SdkConstants.CLIENT_KEY}"
        val call = RetrofitClient.api.getGift(pid = pid, sign = MD5Util.md5(str))
        // The success value is the claimed code string itself.
        request(call, success = {
            it.copyToClipboard(mActivity)
            (findView("mw_tv_gift_code") as TextView).text = "礼包码：$it"

            llGiftKey.visibility = View.VISIBLE
            llGiftProgress.visibility = View.GONE

            val intent = Intent(GIFT_GET_SUCCESS_ACTION)
            intent.putExtra("pid", pid)
            intent.putExtra("card", it)
            mActivity.sendBroadcast(intent)
        })
    }

    companion object {
        /**
         * Broadcast receivers must register for exactly this action string.
         */
        const val GIFT_GET_SUCCESS_ACTION = "gift_get_success_action"

        /**
         * The id is stored under "key_id", which pid and getDetailInfo read back.
         */
        fun newInstance(id: String): GiftDetailDialog {
            val fragment = GiftDetailDialog()
            val bundle = Bundle()
            bundle.putString("key_id", id)
            fragment.arguments = bundle
            return fragment
        }
    }
}
