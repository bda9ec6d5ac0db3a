/*
 * Shows the payment history of the user returned by UserHelper as a paged list inside a dialog.
 * initData loads the first page, and the list's load-more listener loads each later page. Both go
 * through getPayList, which signs the request, appends the returned rows and advances currentPage.
 * The state text shows a retry prompt or an empty message only while on the first page. Later
 * pages report through the list's loadMoreError and loadMoreEnd instead. The adapter holds the
 * same list object that getPayList fills, so each addAll must be followed by notifyDataSetChanged.
 */
package com.belnotra.sysdk.ui.user

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import com.belnotra.sysdk.common.java.SdkConstants
import com.belnotra.sysdk.database.UserHelper
import com.belnotra.sysdk.entity.PayHistoryEntity
import com.belnotra.sysdk.http.RetrofitClient
import com.belnotra.sysdk.ui.base.BaseDialog
import com.belnotra.sysdk.utils.DialogUtils
import com.belnotra.sysdk.utils.MD5Util
import com.belnotra.sysdk.utils.ResourceUtils
import com.belnotra.sysdk.utils.ScreenUtils
import com.belnotra.sysdk.widget.LoadMoreListView

class PayListDialog : BaseDialog() {

    private val mTvState:TextView by lazy { findView("mw_tv_state") }
    private val mwListView: LoadMoreListView by lazy { findView("mw_listView") }
    private val mPayDataList = ArrayList<PayHistoryEntity>()
    private val mPayAdapter: PayAdapter by lazy { PayAdapter(mPayDataList) }
    /**
     * Page number of the next request. It starts at 1 and grows only after a non-empty page, so a
     * failed request is retried with the same page.
     */
    private var currentPage = 1

    override fun getDialogHeight(): Int = ScreenUtils.dp2px(
        mActivity,
        280f
    )

    override fun getLayoutName(): String = "mw_pay_list"

    override fun initView() {
        mwListView.adapter = mPayAdapter
        mwListView.setOnLoadMoreListener(object : LoadMoreListView.OnLoadMoreListener {
            override fun onLoadMore() {
                getPayList()
            }
        })
    }

    override fun initListener() {
        setClickListener("mw_iv_back") { onBackPressed() }

        setClickListener("mw_tv_dismiss") { dismissAllowingStateLoss() }
    }

    override fun onBackPressed() {
        // Opens the account dialog before the base back handling closes this one.
        DialogUtils.showAccountDialog(mActivity)
        super.onBackPressed()
    }

    override fun initData() {
        getPayList()
    }

    private fun getPayList() {
        // The signed text joins appid, uid and page, then appends the client key directly with no
        // separator. For example, page 2 gives "appid=…&uid=…&page=2" followed by the key, and its
        // MD5 is sent as sign.
        val sign = "appid=${SdkConstants.APP_ID}&uid=${UserHelper.getUserInfo()?.uid}" +
                "&page=$currentPage${SdkConstants.CLIENT_KEY}"
        val call = RetrofitClient.api.getPayList(
            page = currentPage,
            sign = MD5Util.md5(sign)
        )
        request(
            call,
            { error ->
                if (currentPage > 1) {
                    mwListView.loadMoreError()
                } else {
                    mTvState.visibility = View.VISIBLE
                    mTvState.text = "加载失败，点我重试"
                    // Retrying reuses the unchanged currentPage, so the same first page is
                    // requested again.
                    mTvState.setOnClickListener { getPayList() }
                }
            },
            isShowDialog = currentPage <= 1,
            success = { data ->
                mTvState.visibility = View.GONE
                if (!data.list.isNullOrEmpty()) {
                    // The page advances before the rows are added, so the next load-more asks for
                    // the following page.
                    currentPage++
                    mPayDataList.addAll(data.list!!)
                    mPayAdapter.notifyDataSetChanged()
                    // A page with fewer than 2 rows, such as a page of 1, is treated as the last
                    // page.
                    if (data.list!!.size < 2) {
                        mwListView.loadMoreEnd()
                    }
                } else {
                    if (currentPage <= 1) {
                        mTvState.text = "暂无充值记录"
                        mTvState.visibility = View.VISIBLE
                        // The listener is removed so that tapping the empty message does not
                        // trigger a reload.
                        mTvState.setOnClickListener(null)
                    } else {
                        mwListView.loadMoreEnd()
                    }
                }
            }
        )
    }

    private inner class PayAdapter(private val payList: List<PayHistoryEntity>) : BaseAdapter() {

        override fun getCount(): Int {
            return payList.size
        }

        override fun getItem(position: Int): PayHistoryEntity {
            return payList[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val vHolder: VHolder
            val view: View
            // A holder is built once per newly inflated row and stored in the view's tag. Recycled
            // rows read it back instead of looking up their views again.
            if (convertView == null) {
                vHolder = VHolder()
                view = LayoutInflater.from(mActivity)
                    .inflate(
                        ResourceUtils.getLayoutId(mActivity, "mw_item_pay"),
                        parent,
                        false
                    )
                vHolder.tvProduct = view.findViewById(ResourceUtils.getViewId(mActivity, "mw_tv_product"))
                vHolder.tvTime = view.findViewById(ResourceUtils.getViewId(mActivity, "mw_tv_time"))
                vHolder.tvMoney = view.findViewById(ResourceUtils.getViewId(mActivity, "mw_tv_money"))
                view.tag = vHolder
            } else {
                view = convertView
                vHolder = convertView.tag as VHolder
            }
            vHolder.tvProduct?.text = payList[position].productNAME
            vHolder.tvTime?.text = payList[position].create_time
            // The amount is shown with a leading minus sign, so a money value of 6 displays as
            // "-6".
            vHolder.tvMoney?.text = "-${payList[position].money}"
            return view
        }

        inner class VHolder {
            var tvProduct: TextView? = null
            var tvTime: TextView? = null
            var tvMoney: TextView? = null
        }
    }
}
