/*
 * Shows a list of vouchers as Android list cards, and looks up the layout, drawables and view ids
 * by name at runtime through ResourceUtils. getView inflates each row once, caches its views in a
 * VHolder stored as the view tag, and then fills in text, colours and icons on every call. The
 * shared selectPosition decides which cards look active: with no selection every usable voucher is
 * highlighted, otherwise only the usable one at the selected index is. Tapping a card's arrow
 * flips that voucher's isClick flag and redraws the list, which shows or hides its details.
 */
package com.belnotra.sysdk.ui.pay

import android.app.Activity
import android.content.Context
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.belnotra.sysdk.entity.Voucher
import com.belnotra.sysdk.utils.DateFormatUtils
import com.belnotra.sysdk.utils.ResourceUtils

/**
 * 代金券列表适配器
 */
class VoucherAdapter(private val activity: Activity, private val voucherList: List<Voucher>) :
    BaseAdapter() {

    /**
     * Index of the chosen voucher, or NO_SELECT_VOUCHER_POSITION for none; the adapter only reads
     * it, so whoever sets it must call notifyDataSetChanged for the cards to repaint.
     */
    var selectPosition = NO_SELECT_VOUCHER_POSITION

    override fun getCount(): Int = voucherList.size

    override fun getItem(position: Int): Voucher = voucherList[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {

        val holder: VHolder
        val view: View
        // A non-null convertView is a recycled row whose tag already holds its VHolder, so reusing
        // it skips both inflation and the name-based id lookups.
        if (convertView == null) {
            holder = VHolder()
            // Passing parent with attachToRoot false lets the row take layout params from the list
            // while the list attaches the row itself.
            view = LayoutInflater.from(activity).inflate(
                ResourceUtils.getLayoutId(activity, "mw_item_voucher"), parent, false
            )
            holder.tvVoucherMoney = findView(view, "mw_tv_voucher_money")
            holder.tvVoucherOrderMoney = findView(view, "mw_tv_voucher_order_money")
            holder.tvName = findView(view, "mw_tv_name")
            holder.tvValidity = findView(view, "mw_tv_validity")
            holder.tvGameName = findView(view, "mw_tv_game_name")
            holder.tvDesc = findView(view, "mw_tv_desc")
            holder.llLeft = findView(view, "mw_ll_left")
            holder.llRight = findView(view, "mw_ll_right")
            holder.mwSpace = findView(view, "mw_space")
            holder.mwSelect = findView(view, "mw_iv_select")
            holder.mwIvArrow = findView(view, "mw_iv_arrow")
            holder.viewDescBg = findView(view, "mw_view_desc_bg")
            holder.tvFirstPayVoucher = findView(view, "mw_tv_first_pay_voucher")
            view.tag = holder
        } else {
            view = convertView
            holder = convertView.tag as VHolder
        }

        // Rows are recycled, so every visible property is set again on each call; anything left
        // unset would keep the look of the voucher shown there before.
        val voucher = voucherList[position]
        holder.tvVoucherMoney?.text = voucher.money.toString()
        holder.tvVoucherOrderMoney?.text = voucher.order_text
        holder.tvName?.text = voucher.type_text
        holder.tvValidity?.text = voucher.validity
        holder.tvGameName?.text = "仅限《${voucher.game_name}》使用"
        holder.tvDesc?.text = StringBuilder().apply {
            // receive_time is scaled by 1000 before formatting, so a stored value of 1 becomes
            // 1000 milliseconds.
            append("·领取时间：${DateFormatUtils.formatTimeStamp(voucher.receive_time * 1000, "yyyy-MM-dd HH:mm:ss")}\n")
            append("·适用范围：仅限《${voucher.game_name}》使用\n")
            append("·使用条件：${voucher.remark_text}\n")
            append("使用方法：\n")
            //将</br>替换成\n
            append(voucher.remark.replace("</br>", "\n"))
        }
        // 卡片左边背景色
        holder.llLeft?.background = ContextCompat.getDrawable(
            activity, ResourceUtils.getDrawableId(
                activity,
                if (voucher.isUse && (selectPosition == NO_SELECT_VOUCHER_POSITION || selectPosition == position)) {
                    "mw_bg_item_coupon_left_yellow"
                } else {
                    "mw_bg_item_coupon_left_gray"
                }
            )
        )
        // 卡片右边背景色
        holder.llRight?.background = ContextCompat.getDrawable(
            activity, ResourceUtils.getDrawableId(
                activity,
                if (voucher.isUse && (selectPosition == NO_SELECT_VOUCHER_POSITION || selectPosition == position)) {
                    "mw_bg_item_coupon_right_white"
                } else {
                    "mw_bg_item_coupon_right_gray"
                }
            )
        )

        // 右边的选中icon
        holder.mwSelect?.visibility =
            if (voucher.isUse && (selectPosition == NO_SELECT_VOUCHER_POSITION || selectPosition == position)) {
                View.VISIBLE
            } else {
                View.INVISIBLE
            }

        // The check image is selected only at selectPosition; with no selection, every usable card
        // shows the unselected image, and unusable cards stay hidden by the visibility step above.
        holder.mwSelect?.setImageResource(
            ResourceUtils.getDrawableId(
                activity,
                if (selectPosition == position) {
                    "mw_ic_voucher_select"
                } else {
                    "mw_ic_voucher_un_select"
                }
            )
        )

        // 点击箭头icon
        holder.mwIvArrow?.setImageResource(
            ResourceUtils.getDrawableId(
                activity, if (voucher.isUse && (selectPosition == NO_SELECT_VOUCHER_POSITION || selectPosition == position)) {
                    // Up or down tracks whether the details are expanded, while orange or gray
                    // follows the same active rule as the card backgrounds.
                    if (voucher.isClick) {
                        "mw_ic_arrow_coupon_orange_up"
                    } else {
                        "mw_ic_arrow_coupon_orange_down"
                    }
                } else {
                    if (voucher.isClick) {
                        "mw_ic_arrow_coupon_gray_up"
                    } else {
                        "mw_ic_arrow_coupon_gray_down"
                    }
                }
            )
        )

        // 代金券详情
        holder.tvDesc?.visibility = if (voucher.isClick) View.VISIBLE else View.GONE

        // 详情背景
        holder.viewDescBg?.visibility = if (voucher.isClick) View.VISIBLE else View.GONE

        // 首充代金券标识
        holder.tvFirstPayVoucher?.visibility = if (voucher.isFirstPayVoucher) View.VISIBLE else View.GONE

        // 设置点击
        holder.mwIvArrow?.setOnClickListener {
            // The listener captures this call's position and is replaced on every bind, so a
            // recycled row always toggles the voucher it currently shows; the flag lives on the
            // Voucher, so expansion survives scrolling.
            voucherList[position].isClick = !voucherList[position].isClick
            notifyDataSetChanged()
        }

        // 仅最后一项显示底部空白区
        holder.mwSpace?.visibility = if (position == voucherList.size - 1) View.VISIBLE else View.GONE
        return view
    }

    /**
     * Holds the views found once per inflated row; findView throws on a missing id, so after
     * inflation these fields are set even though they are declared nullable.
     */
    inner class VHolder {
        var tvVoucherMoney // 优惠券面额
                : TextView? = null
        var tvVoucherOrderMoney // 优惠券订单满多少
                : TextView? = null
        var tvName // 优惠券名称
                : TextView? = null
        var tvValidity // 优惠券有效期
                : TextView? = null
        var tvGameName // 游戏名称
                : TextView? = null
        var tvDesc // 优惠券描述
                : TextView? = null
        var llLeft // 背景
                : LinearLayout? = null
        var llRight: LinearLayout? = null

        var mwSelect: ImageView? = null

        var mwIvArrow // 箭头
                : ImageView? = null

        var viewDescBg // 描述背景
                : View? = null

        var tvFirstPayVoucher // 首充代金券标识
                : TextView? = null

        var mwSpace // 占位View
                : View? = null
    }

    /**
     * Resolves the id from its name at runtime, and the !! makes a missing view throw
     * NullPointerException instead of returning null.
     */
    private fun <T : View> findView(view: View, viewIdName: String): T {
        return view.findViewById<T>(ResourceUtils.getViewId(activity, viewIdName))!!
    }

    companion object {
        /**
         * -1 is never a valid list index, so it marks that no voucher is selected.
         */
        const val NO_SELECT_VOUCHER_POSITION = -1
    }
}
