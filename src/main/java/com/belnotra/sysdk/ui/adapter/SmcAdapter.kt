/*
 * Binds a list of SMCEntity cards to adapter rows. Each row's layout and views are looked up by
 * name through ResourceUtils, and the views are cached in a VHolder kept as the row's tag. A
 * single selected index, selectPosition, is shared by init, getView and isSelect. init presets it,
 * getView paints the matching row with the selected background and check icon, and callers may
 * reassign it. A new value only shows once getView runs again for the affected rows.
 */
package com.belnotra.sysdk.ui.adapter

import android.app.Activity
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.belnotra.sysdk.entity.SMCEntity
import com.belnotra.sysdk.ext.setVisibleOrInvisible
import com.belnotra.sysdk.utils.ResourceUtils

class SmcAdapter(private val mActivity: Activity, private val cardList: List<SMCEntity>) :
        BaseAdapter() {

    /**
     * -1 means no card is selected, which is exactly what isSelect tests.
     */
    var selectPosition = -1

    /**
     * The loop never breaks, so a later week-type card overwrites an earlier one: with week cards
     * at indexes 1 and 3 the result is 3, and with none the value stays -1.
     */
    init {
        // Preselect the (last) week card
        cardList.forEachIndexed { index, smcEntity ->
            if (smcEntity.isWeekType) {
                selectPosition = index
            }
        }
    }

    override fun getView(position: Int, convertView: View?, viewGroup: ViewGroup?): View {
        val view: View
        val vh: VHolder
        // A new row is inflated and its views found once; a recycled row reuses the holder from
        // its tag, which assumes every row view came from this getView.
        if (convertView == null) {
            vh = VHolder()
            view = LayoutInflater.from(mActivity).inflate(ResourceUtils.getLayoutId(mActivity, "mw_item_smc"), viewGroup, false)

            vh.tvValue = view.findViewById(ResourceUtils.getViewId(mActivity, "mw_tv_value"))
            vh.tvName = view.findViewById(ResourceUtils.getViewId(mActivity, "mw_tv_name"))
            vh.tvSubTitle1 = view.findViewById(ResourceUtils.getViewId(mActivity, "mw_tv_sub_title1"))
            vh.tvSubTitle2 = view.findViewById(ResourceUtils.getViewId(mActivity, "mw_tv_sub_title2"))
            vh.tvMoney = view.findViewById(ResourceUtils.getViewId(mActivity, "mw_tv_money"))
            vh.llContent = view.findViewById(ResourceUtils.getViewId(mActivity, "mw_ll_content"))
            vh.ivRecommend = view.findViewById(ResourceUtils.getViewId(mActivity, "mw_iv_label_recommend"))
            vh.ivChecked = view.findViewById(ResourceUtils.getViewId(mActivity, "mw_iv_check"))
            view.tag = vh
        } else {
            view = convertView
            vh = view.tag as VHolder
        }

        val smcEntity = cardList[position]
        vh.tvValue?.text = smcEntity.goods_name
        // The flags are tested in order, so an entity with several flags set gets the first match,
        // and one with none set gets the final label.
        vh.tvName?.text = if (smcEntity.isWeekType) "周卡" else if (smcEntity.isMonthType) "月卡" else if (smcEntity.isSeasonType()) "季卡" else "年卡"
        vh.tvMoney?.text = "¥${smcEntity.price}"
        vh.tvSubTitle1?.text = "开通即返${smcEntity.first_send_currency}平台币"
        // Visibility follows whether first_send_currency is non-zero; the text above is set either
        // way.
        vh.tvSubTitle1?.setVisibleOrInvisible(smcEntity.first_send_currency != 0)
        vh.ivRecommend?.setVisibleOrInvisible(smcEntity.isMonthType)
        vh.tvSubTitle2?.text = "每天额外领${smcEntity.day_send_currency}平台币"

        // Background and check icon are reset on every bind, so a recycled row never keeps another
        // row's selected look.
        vh.llContent?.background = ContextCompat.getDrawable(mActivity,
                ResourceUtils.getDrawableId(mActivity, if (selectPosition == position) "mw_bg_smc_sel" else "mw_bg_smc_nor"))
        vh.ivChecked?.setImageResource(ResourceUtils.getDrawableId(mActivity,
                if (selectPosition == position) "mw_ic_pay_selected" else "mw_ic_pay_select_nor"))


        return view
    }

    override fun getItem(position: Int): SMCEntity = cardList[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getCount(): Int = cardList.size

    val isSelect get() = selectPosition != -1

    /**
     * Fields are nullable and read with safe calls, so a view id missing from the layout leaves
     * that field unset instead of failing the bind.
     */
    inner class VHolder {
        var tvValue: TextView? = null
        var tvName: TextView? = null
        var tvSubTitle1: TextView? = null
        var tvSubTitle2: TextView? = null
        var tvMoney: TextView? = null
        var llContent: LinearLayout? = null
        var ivRecommend: ImageView? = null
        var ivChecked: ImageView? = null

    }
}
