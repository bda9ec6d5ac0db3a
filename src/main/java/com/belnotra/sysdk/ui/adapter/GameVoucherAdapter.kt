/*
 * Renders vouchers as ListView rows, each showing the amount, conditions, validity, owning game
 * and a collapsible description, with a claim button styled by whether the voucher was received.
 * getView inflates a row only when no recycled view is given, caches its children in a VHolder
 * kept in the view tag, then rebinds every field from voucherList on each call. Tapping the arrow
 * flips the voucher's isClick flag in the shared list and redraws all rows. Tapping the claim
 * button on an unreceived voucher goes to launchApp, which opens a detail screen in another app or
 * offers a download dialog.
 */
package com.belnotra.sysdk.ui.adapter

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.belnotra.sysdk.database.UserHelper
import com.belnotra.sysdk.entity.Voucher
import com.belnotra.sysdk.ui.pay.SdkRepositoryInterface
import com.belnotra.sysdk.utils.AppUtils
import com.belnotra.sysdk.utils.DialogUtils
import com.belnotra.sysdk.utils.ResourceUtils
import com.belnotra.sysdk.widget.CommonDialog

class GameVoucherAdapter(private val activity: Activity, private val voucherList: List<Voucher>) : BaseAdapter() {
    companion object {
        /**
         * Sentinel for no chosen row; valid positions start at 0, so -1 cannot collide with one.
         */
        const val NO_SELECT_VOUCHER_POSITION = -1
    }

    /**
     * Public so the owner can set the chosen row; getView compares it against each row's position.
     */
    var selectPosition: Int = NO_SELECT_VOUCHER_POSITION

    override fun getCount(): Int = voucherList.size

    override fun getItem(position: Int): Voucher = voucherList[position]

    /**
     * Ids are plain positions, so they only stay stable while the list does not change.
     */
    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val vHolder: VHolder
        val view: View
        // Only a null convertView inflates and looks up children; recycled rows reuse the holder
        // from their tag, so every field below must be reset on each bind or a recycled row would
        // show another voucher's state.
        if (convertView == null) {
            vHolder = VHolder()
            // attachToRoot false applies the parent's layout params without adding the row, since
            // the ListView adds it itself.
            view = LayoutInflater.from(activity).inflate(ResourceUtils.getLayoutId(activity, "mw_item_game_voucher"), parent, false)
            vHolder.tvGet = findView(view, "mw_tv_get")
            vHolder.tvVoucherMoney = findView(view, "mw_tv_voucher_money")
            vHolder.tvVoucherOrderMoney = findView(view, "mw_tv_voucher_order_money")
            vHolder.tvName = findView(view, "mw_tv_name")
            vHolder.tvValidity = findView(view, "mw_tv_validity")
            vHolder.tvGameName = findView(view, "mw_tv_game_name")
            vHolder.tvDesc = findView(view, "mw_tv_desc")
            vHolder.llLeft = findView(view, "mw_ll_left")
            vHolder.llRight = findView(view, "mw_ll_right")
            vHolder.mwSpace = findView(view, "mw_space")
            vHolder.mwIvArrow = findView(view, "mw_iv_arrow")
            vHolder.viewDescBg = findView(view, "mw_view_desc_bg")
            vHolder.tvFirstPayVoucher = findView(view, "mw_tv_first_pay_voucher")
            view.tag = vHolder
        } else {
            view = convertView
            vHolder = view.tag as VHolder
        }
        val voucher = voucherList[position]
        //代金券金额
        vHolder.tvVoucherMoney?.text = "${voucher.money}"
        //代金券单次有效金额
        vHolder.tvVoucherOrderMoney?.text = voucher.order_text
        //代金券使用类型
        vHolder.tvName?.text = voucher.type_text
        //代金券有效期
        vHolder.tvValidity?.text = voucher.validity
        //代金券适用游戏
        vHolder.tvGameName?.text = "仅限《${voucher.game_name}》使用"
        //代金券说明
        vHolder.tvDesc?.text = StringBuilder().apply {
            append("·适用范围：仅限《${voucher.game_name}》使用\n")
            append("·使用条件：${voucher.remark_text}\n")
            append("使用方法：\n")
            // The remark uses "</br>" breaks; replacing them with newlines lets a plain TextView
            // show them, e.g. "a</br>b" becomes two lines.
            append(voucher.remark.replace("</br>", "\n"))
        }
        vHolder.mwSelect?.visibility = if (!voucher.isUse || (selectPosition != NO_SELECT_VOUCHER_POSITION && selectPosition != position)) {
            View.INVISIBLE
        } else {
            View.VISIBLE
        }
        // The expanded state lives on the Voucher object, not the view, so it survives scrolling
        // and recycling.
        vHolder.tvDesc?.visibility = if (voucher.isClick) View.VISIBLE else View.GONE
        vHolder.viewDescBg?.visibility = if (voucher.isClick) View.VISIBLE else View.GONE
        vHolder.tvFirstPayVoucher?.visibility = if (voucher.isFirstPayVoucher) View.VISIBLE else View.GONE
        // The listener is reassigned on every bind so it captures the current position, not the
        // one the recycled view was first built for.
        vHolder.mwIvArrow?.setOnClickListener {
            voucherList[position].isClick = !voucherList[position].isClick
            // Every row is redrawn because the description, its background and the arrow icon all
            // depend on isClick.
            notifyDataSetChanged()
        }
        vHolder.tvGet?.text = if (voucher.isReceive) "已领取" else "领取"
        vHolder.tvGet?.setBackgroundResource(ResourceUtils.getDrawableId(activity, if (voucher.isReceive) "mw_shape_stroke_gray_6" else "mw_shape_stroke_orange_25"))
        vHolder.tvGet?.setTextColor(Color.parseColor(if (voucher.isReceive) "#BDBDBD" else "#fc9315"))
        // Received vouchers still get a listener, but the check inside makes it do nothing for
        // them.
        vHolder.tvGet?.setOnClickListener {
            if (!voucher.isReceive) {
                launchApp(position)
            }
        }
        vHolder.llLeft?.background = ContextCompat.getDrawable(activity, ResourceUtils.getDrawableId(activity, if (voucher.isReceive) "mw_bg_item_coupon_left_gray" else "mw_bg_item_coupon_left_yellow"))
        vHolder.llRight?.background = ContextCompat.getDrawable(activity, ResourceUtils.getDrawableId(activity, if (voucher.isReceive) "mw_bg_item_coupon_right_gray" else "mw_bg_item_coupon_right_white"))
        vHolder.mwIvArrow?.setImageResource(ResourceUtils.getDrawableId(activity, if (voucher.isReceive) {
            if (voucher.isClick) "mw_ic_arrow_coupon_gray_up" else "mw_ic_arrow_coupon_gray_down"
        } else {
            if (voucher.isClick) "mw_ic_arrow_coupon_orange_up" else "mw_ic_arrow_coupon_orange_down"
        }))
        // The spacer shows only on the last row; with 3 vouchers, only position 2 shows it.
        vHolder.mwSpace?.visibility = if (position != voucherList.size - 1) View.GONE else View.VISIBLE
        return view
    }

    //打开代金券所属游戏的魔玩助手详情或领取页面
    private fun launchApp(position: Int) {
        val mwPackageName = "com.shanling.mwzs"
        val mwClassName = "com.shanling.mwzs.ui.game.detail.GameDetailActivity"
        // When the target app is installed, an explicit intent opens its detail activity with the
        // user name, the voucher's game id, a flag to show the coupon dialog and this host's
        // package name; NEW_TASK starts it in its own task.
        if (AppUtils.checkAppInstalled(activity, mwPackageName)) {
            try {
                val intent = Intent()
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                intent.setClassName(mwPackageName, mwClassName)
                intent.putExtra("sdk_user_name", UserHelper.getUserInfo()?.username)
                intent.putExtra("key_game_id", voucherList[position].game_id)
                intent.putExtra("key_show_coupon_dialog", true)
                intent.putExtra("game_package_name", activity.packageName)
                activity.startActivity(intent)
            } catch (e: Exception) {
                // If the explicit start throws, it falls back to launching the same package
                // through AppUtils.
                AppUtils.launchApp(activity, mwPackageName)
            }
        } else { //未安装魔玩助手,弹窗提示安装
            showDownloadMwzsDialog("领取代金券需安装魔玩助手！<br>是否前去下载？") { _, dialog ->
                dialog.dismissAllowingStateLoss()
                AppUtils.toWeb(activity, SdkRepositoryInterface.getInstance().box_url)
            }
        }
    }

    //显示下载魔玩助手弹窗
    private fun showDownloadMwzsDialog(msg: String, confirmListener: (TextView, CommonDialog) -> Unit) {
        // Fixes the title and confirm label, so callers pass only the message and the confirm
        // action.
        DialogUtils.showCommonDialog(activity, "温馨提示", msg, false, "下载APP", confirmListener)
    }

    //按资源名查找子控件
    private fun <T : View> findView(view: View, viewIdName: String): T =
        view.findViewById<T>(ResourceUtils.getViewId(activity, viewIdName))!!

    inner class VHolder {
        var tvVoucherMoney: TextView? = null
        var tvVoucherOrderMoney: TextView? = null
        var tvName: TextView? = null
        var tvValidity: TextView? = null
        var tvGameName: TextView? = null
        var tvDesc: TextView? = null
        var mwSelect: ImageView? = null
        var llLeft: LinearLayout? = null
        var llRight: LinearLayout? = null
        var mwIvArrow: ImageView? = null
        var tvGet: TextView? = null
        var viewDescBg: View? = null
        var mwSpace: View? = null
        var tvFirstPayVoucher:TextView? = null
    }
}
