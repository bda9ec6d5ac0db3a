/*
 * Shows a paged list of server-opening entries in a dialog. initData fetches page 1, and the
 * list's load-more callback fetches each later page through the same getKaiFuList method. Results
 * are appended to mKaiFuDataList, which the adapter reads directly, so notifyDataSetChanged is
 * enough to show them. currentPage is the shared cursor: it advances only after a non-empty page
 * arrives, so a failed or empty page is requested again with the same number.
 */
package com.belnotra.sysdk.ui.user

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.LinearLayout
import android.widget.TextView
import android.support.v4.content.ContextCompat
import com.belnotra.sysdk.common.java.SdkConstants
import com.belnotra.sysdk.entity.KaiFuDataEntity
import com.belnotra.sysdk.entity.KaiFuEntity
import com.belnotra.sysdk.http.RetrofitClient
import com.belnotra.sysdk.ui.base.BaseDialog
import com.belnotra.sysdk.utils.DialogUtils
import com.belnotra.sysdk.utils.Logger
import com.belnotra.sysdk.utils.MD5Util
import com.belnotra.sysdk.utils.ResourceUtils
import com.belnotra.sysdk.utils.ScreenUtils
import com.belnotra.sysdk.utils.TimeUtils
import com.belnotra.sysdk.widget.LoadMoreListView

class KaiFuDialog:BaseDialog() {
    override fun getLayoutName(): String {
        return "mw_common_list"
    }

    private val mwListView by lazy {
        findView("mw_listView") as LoadMoreListView
    }
    private val mTvState by lazy {
        findView("mw_tv_state") as TextView
    }
    /**
     * Backing list shared by reference with mKaiFuAdapter; only getKaiFuList appends to it.
     */
    private val mKaiFuDataList = ArrayList<KaiFuEntity>()
    private val mKaiFuAdapter by lazy {
        KaiFuAdapter(mKaiFuDataList)
    }
    override fun getDialogHeight(): Int {
        return ScreenUtils.dp2px(mActivity, 320F)
    }
    override fun initView() {
        (findView("mw_tv_title") as TextView).text = "开服信息"
        (findView("mw_tv_state") as TextView).text = "暂无数据"
        mwListView.adapter = mKaiFuAdapter
        // Uses the same page counter, so a load-more after page 1 succeeded requests page 2.
        mwListView.setOnLoadMoreListener {
            getKaiFuList()
        }

    }

    override fun initListener() {
        setClickListener("mw_iv_back") {
            onBackPressed()
        }
        setClickListener("mw_tv_dismiss") {
            dismissAllowingStateLoss()
        }
    }

    override fun onBackPressed() {
        // Opens the floating home dialog before the base class handles back; the back icon also
        // routes here.
        DialogUtils.showFloatHomeDialog(mActivity)
        super.onBackPressed()
    }
    override fun initData() {
        getKaiFuList()
    }
    /**
     * Next page to request, starting at 1; comparing it with 1 separates first-page loading from
     * load-more.
     */
    private var currentPage = 1
    /**
     * 开服列表
     */
    private fun getKaiFuList() {
        Log.i("getKaiFuList","getKaiFuList")
        // The key is appended straight after the page value with no separator before hashing; for
        // page 3 the input is appid=<APP_ID>&page=3 followed by CLIENT_KEY.
        val sign = "appid=${SdkConstants.APP_ID}&page=$currentPage${SdkConstants.CLIENT_KEY}"
        val call = RetrofitClient.api.getKaiFu(currentPage,
            sign = MD5Util.md5(sign)
        )
        // The third argument is true only while page 1 is requested. On failure the page stays
        // unchanged: a load-more gets loadMoreError, while page 1 turns the state text into a
        // retry target that calls this method again.
        request(call,{
            mwListView.setLoadCompleted()
            if (currentPage > 1) {
                mwListView.loadMoreError()
            }else {
                mTvState.visibility = View.VISIBLE
                mTvState.text = "加载失败，点我重试"
                mTvState.setOnClickListener {
                    getKaiFuList()
                }
            }
        },currentPage <= 1, success = { it: KaiFuDataEntity ->
            mwListView.setLoadCompleted()
            mTvState.visibility = View.GONE
            if (it.list.isNullOrEmpty()) {
                if (currentPage <= 1){
                    mTvState.text = "暂无数据"
                    mTvState.visibility = View.VISIBLE
                    // Clears any retry listener left from an earlier page-1 failure, so the empty
                    // message is not clickable.
                    mTvState.setOnClickListener(null)
                }else {
                    // An empty later page marks the end of the data; currentPage is not advanced.
                    mwListView.loadMoreEnd()
                }
            }else {
                // Because currentPage rises right after this, the header is added at most once per
                // dialog.
                if (currentPage == 1) {
                    //添加头部提示，只在第一页添加
                    val headerView = TextView(mActivity)
                    headerView.text = "仅供参考，具体开服信息以游戏实际开服为准"
                    headerView.textSize = 12f
                    headerView.setTextColor(ContextCompat.getColor(mActivity,ResourceUtils.getColorId(mActivity,"mw_text_tips")))
                    headerView.setPadding(ScreenUtils.dp2px(mActivity,14f),ScreenUtils.dp2px(mActivity,14f),ScreenUtils.dp2px(mActivity,14f),0)
                    mwListView.addHeaderView(headerView)
                }
                // Advance before appending so the next load-more asks for the following page;
                // after page 1 returns rows, the next call sends page 2.
                currentPage++
                mKaiFuDataList.addAll(it.list)
                mKaiFuAdapter.notifyDataSetChanged()
            }

        })
    }


    /**
     * Reads the list it was given on every call, so rows appended to mKaiFuDataList appear after
     * notifyDataSetChanged.
     */
    private inner class KaiFuAdapter(private val kaiFuList: List<KaiFuEntity>) : BaseAdapter() {

        inner class VHolder {
            var tvTime: TextView? = null
            var tvDate: TextView? = null
            var tvServerName: TextView? = null
            var llContent: LinearLayout? = null
        }

        /**
         * Inflates a row and caches its views in a VHolder stored as the tag only when no recycled
         * view is passed. Recycled rows reuse that tag, so every text and background is set again
         * for each position.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val holder: VHolder
            val view: View
            if (convertView == null) {
                holder = VHolder()
                view = LayoutInflater.from(mActivity).inflate(ResourceUtils.getLayoutId(mActivity,"mw_item_kaifu"), parent, false)
                holder.tvTime = view.findViewById(ResourceUtils.getViewId(mActivity,"mw_tv_time"))
                holder.tvDate = view.findViewById(ResourceUtils.getViewId(mActivity,"mw_tv_date"))
                holder.tvServerName = view.findViewById(ResourceUtils.getViewId(mActivity,"mw_tv_server_name"))
                holder.llContent = view.findViewById(ResourceUtils.getViewId(mActivity,"mw_ll_content"))
                view.tag = holder
            } else {
                holder = convertView.tag as VHolder
                view = convertView
            }
            val kaiFuEntity = kaiFuList[position]
            Logger.i("kaiFutList",TimeUtils.isToday(kaiFuEntity.start_time).toString())
            holder.tvDate?.text = kaiFuEntity.hi
            holder.tvTime?.text = kaiFuEntity.ymd
            holder.tvServerName?.text = kaiFuEntity.server_name
            // Entries whose start_time is today get the highlighted drawables on both the name and
            // the row; all others get the plain ones.
            holder.tvServerName?.background = ContextCompat.getDrawable(mActivity, ResourceUtils.getDrawableId(mActivity,
              if (TimeUtils.isToday(kaiFuEntity.start_time)) "mw_shape_solid_blue_4" else "mw_shape_bg_kaifu_no_start")
            )
            holder.llContent?.background = ContextCompat.getDrawable(mActivity, ResourceUtils.getDrawableId(mActivity,
                    if (TimeUtils.isToday(kaiFuEntity.start_time)) "mw_shape_bg_kaifu_today" else "mw_shape_f5f5f5_4"))
            return view
        }

        override fun getItem(position: Int): KaiFuEntity = kaiFuList[position]

        override fun getItemId(position: Int): Long {
            // Ids follow the position, not the entry.
            return position.toLong()
        }

        override fun getCount(): Int {
            return kaiFuList.size
        }
    }
}
