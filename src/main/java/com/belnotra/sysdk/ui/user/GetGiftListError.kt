/*
 * Handles a failed gift-list request. A failure on a later page reports a load-more error, while a
 * failure on the first page shows a state message that retries the request when tapped.
 */
package com.belnotra.sysdk.ui.user

import android.view.View
import com.belnotra.sysdk.http.exception.ApiException

class GetGiftListError(private val dialog: GiftListDialog) :
    (ApiException)->Unit {
    override fun invoke(exception: ApiException) {
        if (dialog.currentPage > 1) {
            dialog.mwListView.loadMoreError()
        } else {
            dialog.mTvState.visibility = View.VISIBLE
            dialog.mTvState.text = "加载失败，点我重试"
            dialog.mTvState.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    dialog.getGiftList()
                }
            })
        }
        // Ends the list's loading state on both branches.
        dialog.mwListView.setLoadCompleted()
    }
}
