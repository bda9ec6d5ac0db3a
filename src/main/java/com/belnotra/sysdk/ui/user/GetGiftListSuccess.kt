/*
 * Applies a loaded gift page to the dialog. On the first response that has several categories, it
 * builds one tab per category; clicking a tab switches the dialog's type and refreshes the list.
 * It then replaces or extends the shared gift list, depending on the dialog's current page. When
 * the first page has no gifts, it shows an empty-state message. The page counter advances only
 * after gifts were appended.
 */
package com.belnotra.sysdk.ui.user

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.belnotra.sysdk.entity.GiftDataEntity
import com.belnotra.sysdk.ext.gone
import com.belnotra.sysdk.ext.setVisibleOrGone
import com.belnotra.sysdk.utils.ResourceUtils

class GetGiftListSuccess(private val dialog: GiftListDialog) :
    (GiftDataEntity)->Unit {
    override fun invoke(giftData: GiftDataEntity) {

        // Tabs are built only once, and only when there is more than one category
        if (giftData.classify.size > 1) {
            // An existing child means the tabs were already built, so later pages and refreshes
            // leave them unchanged.
            if (dialog.mLlTab.childCount <= 0) {
                // These lists are shared by every tab's click handler, so any click can clear the
                // selection on all tabs.
                val viewList = arrayListOf<View>()
                val tvList = arrayListOf<View>()
                giftData.classify.forEachIndexed { index, entity ->
                    val view = LayoutInflater.from(dialog.mActivity)
                        .inflate(
                            ResourceUtils.getLayoutId(dialog.mActivity, "mw_item_gift_tab"),
                            null
                        )
                    val tvName = dialog.findView(view, "mw_tv_name") as TextView
                    val llContent = dialog.findView(view, "mw_ll_content") as LinearLayout
                    viewList.add(llContent)
                    tvList.add(tvName)
                    val redPoint = dialog.findView<View>(view, "mw_red_point")
                    tvName.text = entity.name
                    // The red dot shows only for unread categories, and clicking the tab hides it.
                    redPoint.setVisibleOrGone(!entity.isRead)
                    // The first category starts out selected.
                    if (index == 0) {
                        tvName.isSelected = true
                        llContent.isSelected = true
                    }
                    dialog.mLlTab.addView(view)
                    tvName.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View) {
                            // Clicking the category that is already active does nothing, so no
                            // refresh is triggered.
                            if (dialog.mType == entity.type) return
                            viewList.forEach {
                                it.isSelected = false
                            }
                            tvList.forEach {
                                it.isSelected = false
                            }
                            llContent.isSelected = true
                            tvName.isSelected = true
                            redPoint.gone()
                            dialog.mType = entity.type
                            dialog.mwListView.hideLoadMoreAllView()
                            dialog.onRefresh()
                        }
                    })
                }
            }
        }

        dialog.mwListView.setLoadCompleted()
        dialog.mTvState.visibility = View.GONE
        // On an empty result, page 1 clears the list and shows a message that can't be clicked,
        // removing any retry handler set by the error path. Later pages mark load-more as finished
        // instead.
        if (giftData.list.isNullOrEmpty()) {
            if (dialog.currentPage <= 1) {
                dialog.mGiftDataList.clear()
                dialog.mGiftAdapter.notifyDataSetChanged()
                dialog.mTvState.text = "暂无礼包"
                dialog.mTvState.visibility = View.VISIBLE
                dialog.mTvState.setOnClickListener(null)
            } else {
                dialog.mwListView.loadMoreEnd()
            }
        } else {
            if (dialog.currentPage <= 1) {
                dialog.mGiftDataList.clear()
            }
            dialog.mGiftDataList.addAll(giftData.list!!)
            dialog.mGiftAdapter.notifyDataSetChanged()
            // The counter advances only when data arrived. For example, after page 1 loads,
            // currentPage becomes 2, so the next result is appended rather than replacing the
            // list.
            dialog.currentPage++
        }
    }
}
