/*
 * Applies a VoucherCard result to the dialog's voucher list. If the result is not a card result
 * and holds two or more cards, it adds a header once. It then shows one row for each card type
 * present, fills that row from the first matching card and sets its click listener. A result with
 * is_card set removes the header. Finally it either shows an empty-state message or replaces the
 * dialog's voucher data and refreshes the adapter.
 */
package com.belnotra.sysdk.ui.user

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.belnotra.sysdk.entity.VoucherCard
import com.belnotra.sysdk.ext.setVisibleOrGone

/**
 * Called as a function that takes a VoucherCard. Every view and list it changes belongs to owner.
 */
internal class VoucherCardHandler(private val owner: FloatVoucherDialog) : (VoucherCard) -> Unit {
    override fun invoke(voucherCard: VoucherCard) {
        if (!voucherCard.is_card && voucherCard.card.size >= 2) {
            // The header is filled only when it is first added. A later call made while the header
            // is still attached skips this block, so the rows and listeners keep the earlier
            // result's data.
            if (owner.mwListView.headerViewsCount < 1) {
                owner.mwListView.addHeaderView(owner.mHeaderView)
                // findView is declared by the dialog for views, so the dialog has to be in scope
                with(owner) {
                    mHeaderView.apply {
                        val llWeek = findView("mw_ll_to_gcc_week") as LinearLayout
                        val llMonth = findView("mw_ll_to_gcc_month") as LinearLayout
                        val llSeason = findView("mw_ll_to_gcc_season") as LinearLayout
                        val llYear = findView("mw_ll_to_gcc_year") as LinearLayout
                        // A row is visible only if some card matches its type. For example, cards
                        // of week and year type show two rows and hide the month and season rows.
                        llWeek.setVisibleOrGone(voucherCard.card.any { c -> c.isWeekType })
                        llMonth.setVisibleOrGone(voucherCard.card.any { c -> c.isMonthType })
                        llSeason.setVisibleOrGone(voucherCard.card.any { c -> c.isSeasonType() })
                        llYear.setVisibleOrGone(voucherCard.card.any { c -> c.isYearType() })
                        // Only the first card of each type fills its row, and any further cards of
                        // that type are ignored. Month, season and year follow the same pattern
                        // below.
                        voucherCard.card.firstOrNull { c ->
                            c.isWeekType
                        }?.run {
                            (findView("mw_tv_money") as TextView).text = "￥$price"
                            (findView("mw_tv_value1") as TextView).text = goods_name
                            (findView("mw_tv_sub1_title1") as TextView).text = description
                            llWeek.setOnClickListener(WeekCardClickListener(this, owner, llWeek))
                        }
                        voucherCard.card.firstOrNull { c ->
                            c.isMonthType
                        }?.run {
                            (findView("mw_tv_money2") as TextView).text = "￥$price"
                            (findView("mw_tv_value2") as TextView).text = goods_name
                            (findView("mw_tv_sub2_title1") as TextView).text = description
                            llMonth.setOnClickListener(MonthCardClickListener(this, owner, llMonth))
                        }
                        voucherCard.card.firstOrNull { c ->
                            c.isSeasonType()
                        }?.run {
                            (findView("mw_tv_money3") as TextView).text = "￥$price"
                            (findView("mw_tv_value3") as TextView).text = goods_name
                            (findView("mw_tv_sub3_title1") as TextView).text = description
                            llSeason.setOnClickListener(SeasonCardClickListener(this, owner, llSeason))
                        }
                        voucherCard.card.firstOrNull { c -> c.isYearType() }?.run {
                            (findView("mw_tv_money4") as TextView).text = "￥$price"
                            (findView("mw_tv_value4") as TextView).text = goods_name
                            (findView("mw_tv_sub4_title1") as TextView).text = description
                            llYear.setOnClickListener(YearCardClickListener(this, owner, llYear))
                        }
                    }
                }
            }
        } else {
            // A non-card result with fewer than two cards leaves an already attached header in
            // place; only is_card removes it.
            if (voucherCard.is_card && owner.mwListView.headerViewsCount >= 1) {
                owner.mwListView.removeHeaderView(owner.mHeaderView)
            }
        }
        // The empty state needs both collections to be empty. For example, an empty list with one
        // card goes to the else branch, which hides the message and leaves the list empty.
        if (voucherCard.list.isEmpty() && voucherCard.card.isEmpty()) {
            owner.mTvState.text = "暂无代金券"
            owner.mTvState.visibility = View.VISIBLE
            // Clears any click listener, so tapping the message does nothing.
            owner.mTvState.setOnClickListener(null)
        } else {
            owner.mTvState.visibility = View.GONE
            // Only voucherCard.list reaches the adapter; cards appear only in the header.
            owner.mVoucherDataList.clear()
            owner.mVoucherDataList.addAll(voucherCard.list)
            owner.mVoucherAdapter.notifyDataSetChanged()
        }
    }
}
