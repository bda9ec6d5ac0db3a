/*
 * Shows a paged gift list in a dialog, lets the user claim a gift or copy its code, and clears the
 * new-gift marker on the floating view. initData loads the current page and sends the read
 * request. The load-more listener and onRefresh also go through getGiftList. GiftAdapter renders
 * mGiftDataList, which is shared by the item click handler and a broadcast receiver. The receiver
 * is registered in initView and unregistered in onDestroyView, and it writes a received card into
 * the matching entry. Each request is signed by joining key=value pairs, appending the client key
 * with no separator, and hashing the result with MD5.
 */
package com.belnotra.sysdk.ui.user

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import com.belnotra.sysdk.common.java.SdkConstants
import com.belnotra.sysdk.database.UserHelper
import com.belnotra.sysdk.entity.GiftEntity
import com.belnotra.sysdk.ext.copyToClipboard
import com.belnotra.sysdk.http.RetrofitClient
import com.belnotra.sysdk.manager.FloatViewManager
import com.belnotra.sysdk.ui.base.BaseDialog
import com.belnotra.sysdk.utils.DeviceConstant
import com.belnotra.sysdk.utils.DialogUtils
import com.belnotra.sysdk.utils.Logger
import com.belnotra.sysdk.utils.MD5Util
import com.belnotra.sysdk.utils.ResourceUtils
import com.belnotra.sysdk.utils.ScreenUtils
import com.belnotra.sysdk.widget.LoadMoreListView

import java.text.NumberFormat

class GiftListDialog : BaseDialog() {
    /**
     * gift list view
     */
    internal val mwListView by lazy<LoadMoreListView> { findView("mw_listView") as LoadMoreListView }
    internal val mTvState by lazy<TextView> { findView("mw_tv_state") as TextView }
    internal val mLlTab by lazy<LinearLayout> { findView("ll_tab") as LinearLayout }
    /**
     * Nothing here adds or removes entries; the adapter, item click and receiver only read entries
     * or update them in place, so this must stay the instance the adapter was built with.
     */
    internal val mGiftDataList = mutableListOf<GiftEntity>()
    /**
     * Lazy creation still wraps the same mGiftDataList instance, so changes made to that list show
     * up after notifyDataSetChanged.
     */
    internal val mGiftAdapter by lazy { GiftAdapter(mGiftDataList) }
    /**
     * 320 dp converted to pixels for the current density, e.g. 640 px at density 2.0.
     */
    override fun getDialogHeight(): Int {
        return ScreenUtils.dp2px(mActivity, 320f)
    }

    override fun getLayoutName(): String {
        return "mw_gift_list"
    }

    override fun initView() {

        (findView("mw_ll_content") as LinearLayout).background = ContextCompat.getDrawable(
            mActivity,
            ResourceUtils.getDrawableId(mActivity, "mw_shape_dialog_gift_list_bg"))
        (findView("mw_fl_title") as FrameLayout).background = ContextCompat.getDrawable(
            mActivity,
            ResourceUtils.getDrawableId(mActivity, "mw_shape_gift_title_bg"))
        mwListView.setAdapter(mGiftAdapter)

        (findView("mw_tv_title") as TextView).text = "福利礼包"

        (findView("mw_tv_state") as TextView).text = "暂无礼包"

        // Each load-more requests whatever page currentPage holds; within this class currentPage
        // is only assigned in onRefresh.
        mwListView.setOnLoadMoreListener {
            getGiftList()
        }
        // position indexes mGiftDataList directly; the detail dialog for that gift id replaces
        // this one, which is dismissed with state loss allowed.
        mwListView.setOnItemClickListener { _, _, position, _ ->
            DialogUtils.showGiftDetailDialog(mActivity, mGiftDataList[position].id)
            dismissAllowingStateLoss()
        }
        val filter = IntentFilter("gift_get_success_action")
        // Paired with the unregister in onDestroyView on the same mActivity; Android throws
        // IllegalArgumentException when unregistering a receiver that was never registered.
        mActivity.registerReceiver(mGetGiftReceiver, filter)


    }

    override fun onDestroyView() {

        super.onDestroyView()
        mActivity.unregisterReceiver(mGetGiftReceiver)
    }

    /**
     * Matches every entry whose id equals the pid extra, stores the card, and calls
     * notifyDataSetChanged once per match, so those rows switch to code display and the copy
     * button.
     */
    private val mGetGiftReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            //业务中发的广播
            if (intent != null && intent.action == "gift_get_success_action") {
                val id = intent.getStringExtra("pid")
                val card = intent.getStringExtra("card")

                mGiftDataList.forEach {
                    if (it.id == id) {
                        it.card = card
                        mGiftAdapter.notifyDataSetChanged()
                    }
                }

            }
        }
    }

    override fun initListener() {
        // The back arrow goes through onBackPressed, which reopens the float home dialog; the
        // dismiss button only closes this dialog.
        setClickListener("mw_iv_back") {
            onBackPressed()
        }
        setClickListener("mw_tv_dismiss") {
            dismissAllowingStateLoss()
        }
    }

    override fun onBackPressed() {
        // The float home dialog is shown before super closes this one.
        DialogUtils.showFloatHomeDialog(mActivity)
        super.onBackPressed()
    }

    /**
     * The page number is both sent and signed by getGiftList; it starts at 1.
     */
    var currentPage = 1

    override fun initData() {
        getGiftList()
        readGift()
    }

    fun onRefresh() {

        // Resetting to 1 also makes the third request argument, currentPage <= 1, true for this
        // reload.
        currentPage = 1
        getGiftList()
    }

    /**
     * 消除掉新礼包的红点信息
     */
    private fun readGift() {
        val floatView = FloatViewManager.getInstance().floatView
        val redPointEntity = floatView.redPointEntity
        // Runs only when a marker exists and new_package_id is positive; 0 or less sends nothing.
        redPointEntity?.let {
            if (redPointEntity.new_package_id > 0) {
                // The signed string is appid, target_id, type=3 and uid, followed directly by the
                // client key; type 3 is also passed to readActivity, so both must change together.
                val sb = StringBuilder()
                    .append("appid=")
                    .append(SdkConstants.APP_ID)
                    .append("&target_id=")
                    .append(redPointEntity.new_package_id)
                    .append("&type=")
                    .append(3)
                    .append("&uid=")
                    .append(UserHelper.getUserInfo()?.uid)
                    .append(SdkConstants.CLIENT_KEY)
                val sign = MD5Util.getMD5(sb.toString())
                // No error handler and two false flags are passed; ReadGiftAction receives the
                // marker entity.
                request(
                    RetrofitClient.api.readActivity(
                        target_id = redPointEntity.new_package_id.toString(),
                        type = 3,
                        sign = sign
                    ),
                    null,
                    false,
                    false,
                    ReadGiftAction(it)
                )
            }
        }

    }

    /**
     * Sent as the type query of the gift list request; defaults to 1.
     */
    internal var mType = 1
    internal fun getGiftList() {
        // The signed string is built in the shape
        // appid=A&channel=C&uid=U&username=N&system=1&machine_code=M&page=2, followed immediately
        // by the client key and then hashed with MD5Util.md5; reordering or adding fields changes
        // the hash.
        val sb = StringBuilder()
            .append("appid=")
            .append(SdkConstants.APP_ID)
            .append("&channel=")
            .append(SdkConstants.getChannelId())
            .append("&uid=")
            .append(UserHelper.getUserInfo()?.uid)
            .append("&username=")
            .append(UserHelper.getUserInfo()?.username)
            .append("&system=1&machine_code=")
            .append(DeviceConstant.getMathine_code())
            .append("&page=")
            .append(currentPage)
            .append(SdkConstants.CLIENT_KEY)
        val sign = sb.toString()

        request(
            RetrofitClient.api.getGiftList(currentPage, type = mType, sign = MD5Util.md5(sign)),
            GetGiftListError(this), currentPage <= 1,
            success = GetGiftListSuccess(this)
        )
    }

    inner class GiftAdapter(val giftList: MutableList<GiftEntity>) : BaseAdapter() {
        val dialog get() = this@GiftListDialog

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            var contentView = convertView
            val vHolder: VHolder
            // Inflates and looks up views only for a new row, caching them in a VHolder stored in
            // the view tag; recycled rows read the holder back.
            if (contentView == null) {
                vHolder = VHolder()
                contentView = LayoutInflater.from(mActivity).inflate(
                    ResourceUtils.getLayoutId(mActivity, "mw_item_gift"), parent, false
                )
                vHolder.tvName =
                    contentView.findViewById(ResourceUtils.getViewId(mActivity, "mw_tv_gift_name"))
                vHolder.tvContent = contentView
                    .findViewById(ResourceUtils.getViewId(mActivity, "mw_tv_gift_content"))
                vHolder.tvProgress = contentView
                    .findViewById(ResourceUtils.getViewId(mActivity, "mw_tv_progress"))
                vHolder.tvGet =
                    contentView.findViewById(ResourceUtils.getViewId(mActivity, "mw_tv_get"))
                vHolder.pbGift =
                    contentView.findViewById(ResourceUtils.getViewId(mActivity, "mw_pb_gift"))
                vHolder.llGiftProgress = contentView.findViewById(ResourceUtils.getViewId(mActivity, "mw_ll_gift_progress"))

                vHolder.tvGiftCode = contentView .findViewById(ResourceUtils.getViewId(mActivity, "mw_tv_gift_code"))
                vHolder.llGiftCode  = contentView .findViewById(ResourceUtils.getViewId(mActivity, "mw_ll_gift_code"))
                contentView.tag = vHolder
            } else {
                vHolder = contentView.tag as VHolder
            }
            val entity = giftList[position]
            vHolder.tvName?.text = entity.pack_name
            vHolder.tvContent?.text = entity.pack_abstract
            // Shows the remaining share: pack_counts 200 and pack_used_counts 50 give 150/200 =
            // 75%. A zero total short-circuits to 0% rather than dividing by zero.
            vHolder.tvProgress?.text = if(entity.pack_counts ==0)"0%" else  getPercentStr(entity.pack_counts - entity.pack_used_counts, entity.pack_counts)

            // A null or empty card means the gift is unclaimed; this one flag sets the row
            // visibility, the button text, the color and the background together, so a recycled
            // row never keeps the other state.
            val hasGetCard = !entity.card.isNullOrEmpty()
            Logger.i("card",entity.card?:"")
            vHolder.llGiftCode?.visibility = if(hasGetCard) View.VISIBLE else View.GONE
            vHolder.tvGiftCode?.text = "礼包码："+entity.card
            vHolder.llGiftProgress?.visibility = if(hasGetCard) View.GONE else View.VISIBLE
            // The bar uses the total as max and the remaining count as progress, matching the
            // percentage text.
            vHolder.pbGift?.max = entity.pack_counts
            vHolder.pbGift?.progress = entity.pack_counts - entity.pack_used_counts
            vHolder.tvGet?.text = if (hasGetCard) "复制" else "领取"
            vHolder.tvGet?.setTextColor(ContextCompat.getColor(mActivity, ResourceUtils.getColorId(mActivity,
                if (hasGetCard) "mw_white" else "mw_blue")))
            vHolder.tvGet?.background = ContextCompat.getDrawable(
                mActivity,
                ResourceUtils.getDrawableId(mActivity, if (hasGetCard) "mw_shape_solid_blue_4" else "mw_shape_stroke_blue_6")
            )
            // The listener is reset on every bind, so a recycled view claims the gift at its
            // current position.
            vHolder.tvGet?.setOnClickListener{
                getGift(position,giftList[position])
            }

            return contentView!!
        }

        /**
         * A bound mobile is checked first; without one, the method opens the bind dialog,
         * dismisses this one and stops. An already-claimed code is copied to the clipboard without
         * any request.
         */
        internal fun getGift(position : Int,entity: GiftEntity){
            //领取礼包
            if (UserHelper.getUserInfo()?.mobile.isNullOrEmpty()) {
                showToast("请先绑定手机，再领取礼包")
                DialogUtils.showBindMobileDialog(mActivity, BindMobileDialog.FROM_GIFT_LIST)
                dismissAllowingStateLoss()
                return
            }

            var hasGetCard = entity.card?.isNotEmpty()?:false

            if(hasGetCard){
                entity.card?.copyToClipboard(mActivity)
                return
            }

            // Signs appid, channel, uid, username, pid and machine_code plus the client key; this
            // string has no system or page fields, unlike the list request.
            val sb = StringBuilder()
                .append("appid=")
                .append(SdkConstants.APP_ID)
                .append("&channel=")
                .append(SdkConstants.getChannelId())
                .append("&uid=")
                .append(UserHelper.getUserInfo()?.uid)
                .append("&username=")
                .append(UserHelper.getUserInfo()?.username)
                .append("&pid=")
                .append(entity.id)
                .append("&machine_code=")
                .append(DeviceConstant.getMathine_code())
                .append(SdkConstants.CLIENT_KEY)

            // Only a success handler is passed; GetGiftSuccess receives the adapter and the row
            // position.
            request(
                RetrofitClient.api.getGift(pid = entity.id, sign = MD5Util.md5(sb.toString())),
                success = GetGiftSuccess(this, position)
            )

        }

        private fun getPercentStr(num: Int, total: Int): String {
            val numberFormat = NumberFormat.getInstance()
            numberFormat.maximumFractionDigits = 0
            // Zero fraction digits rounds the value, e.g. 2 of 3 gives 66.67, shown as 67%. The
            // caller guards against a zero total.
            return numberFormat.format(num.toDouble() / total * 100) + "%"
        }

        /**
         * Fields are nullable and every use in getView goes through ?., so views missing from the
         * layout are skipped.
         */
        inner class VHolder {
            var tvName: TextView? = null
            var tvContent: TextView? = null
            var tvProgress: TextView? = null
            var tvGet: TextView? = null
            var pbGift : ProgressBar? = null
            var llGiftProgress : LinearLayout? = null

            var llGiftCode         : LinearLayout? = null
            var tvGiftCode        : TextView? = null
        }

        override fun getItem(position: Int): GiftEntity {
            return giftList[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getCount(): Int {
            return giftList.size
        }

    }


}
