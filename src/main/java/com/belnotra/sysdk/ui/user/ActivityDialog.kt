/*
 * Shows a paged list of activity announcements in a dialog and opens a detail dialog when an entry
 * is tapped. initData requests page 1, and the list's load-more callback requests each later page
 * through the same getActivityList. Results are appended to mActivityDataList, which the adapter
 * reads directly, so adding items and calling notifyDataSetChanged is how the rows refresh.
 * currentPage is the shared cursor: it advances only when a page returns items, so a failed or
 * empty page is requested again at the same number.
 */
package com.belnotra.sysdk.ui.user

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.TextView
import com.belnotra.sysdk.common.java.SdkConstants
import com.belnotra.sysdk.entity.ActivityEntity
import com.belnotra.sysdk.http.RetrofitClient
import com.belnotra.sysdk.ui.base.BaseDialog
import com.belnotra.sysdk.ui.pay.SdkRepositoryInterface
import com.belnotra.sysdk.utils.DateFormatUtils
import com.belnotra.sysdk.utils.DialogUtils
import com.belnotra.sysdk.utils.MD5Util
import com.belnotra.sysdk.utils.ResourceUtils
import com.belnotra.sysdk.utils.ScreenUtils
import com.belnotra.sysdk.widget.LoadMoreListView

class ActivityDialog : BaseDialog() {

    /**
     * Resolved lazily by resource name, so it is only valid once the layout from getLayoutName has
     * been inflated.
     */
    private val mwListView: LoadMoreListView by lazy { findView("mw_listView") as LoadMoreListView }
    private val mTvState: TextView by lazy { findView("mw_tv_state") as TextView }
    private val mActivityDataList = ArrayList<ActivityEntity>()
    /**
     * Holds the same list instance that getActivityList appends to, so no copy is passed and no
     * separate update is needed.
     */
    private val mActivityAdapter: ActivityAdapter by lazy {
        ActivityAdapter(
            mActivityDataList
        )
    }

    /**
     * 0:默认 1:节日活动 2:开服活动 3:独家活动 4:转游活动 5:充值活动
     */
    private val levelColorMap = mapOf(
        1 to "#cdFF7A00",
        2 to "#cd00DABF",
        3 to "#cdA870FF",
        4 to "#cd0092FF",
        5 to "#cdF7B500"
    )

    /**
     * Starts at 1. Page 1 reads the response's top field, and every later page reads its list
     * field.
     */
    private var currentPage = 1

    /**
     * 首页置顶的id
     */
    private var newId = ""


    /**
     * When SCREEN_TYPE is 1 the height is 85% of screen width, otherwise half the screen height;
     * for example a width of 1080 gives 918.
     */
    override fun getDialogHeight(): Int {
        return if (SdkConstants.SCREEN_TYPE == 1) {
            (SdkConstants.getScreenWith() * 0.85f).toInt()
        } else {
            (SdkConstants.getScreenHeight() * 0.5f).toInt()
        }
    }

    override fun getLayoutName(): String {
        return "mw_activity_list"
    }

    override fun initView() {
        (findView("mw_tv_title") as TextView).text = "活动公告"
        (findView("mw_tv_state") as TextView).text = "暂无活动"
        mwListView.adapter = mActivityAdapter
        mwListView.setOnLoadMoreListener(object : LoadMoreListView.OnLoadMoreListener {
            override fun onLoadMore() {
                getActivityList()
            }
        })
        // The tap position indexes mActivityDataList directly. The detail dialog is shown before
        // this one is dismissed.
        mwListView.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                DialogUtils.showActivityDetailDialog(mActivity, mActivityDataList[position])
                dismissAllowingStateLoss()
            }
        }
    }


    /**
     * Falls back to a fixed color when the level has no entry in levelColorMap. For example,
     * levels 0 and 9 have no entry, so they get the fallback.
     */
    private fun getShape(colorString: String?): GradientDrawable {
        return GradientDrawable().apply {
            setColor(Color.parseColor(colorString ?: "#2D9E98"))
            cornerRadius = ScreenUtils.dp2px(mActivity, 2f).toFloat()
        }
    }

    override fun initListener() {
        setClickListener("mw_iv_back") { onBackPressed() }
        setClickListener("mw_tv_dismiss") { dismissAllowingStateLoss() }
    }

    /**
     * Loads only the first page; later pages come from the list's load-more callback.
     */
    override fun initData() {
        getActivityList()
    }


    /**
     * The sign is the MD5 of the appid, channel and page query string with CLIENT_KEY appended,
     * and it must use the same currentPage as the request.
     */
    private fun getActivityList() {
        val signCode =
            "appid=${SdkConstants.APP_ID}&channel=${SdkConstants.getChannelId()}&page=$currentPage${SdkConstants.CLIENT_KEY}"
        val call = RetrofitClient.api.getActivityList(currentPage, sign = MD5Util.md5(signCode))
        request(call, {
            // On failure a later page reports a load-more error on the list, while page 1 turns
            // the state text into a tap-to-retry control.
            mwListView.setLoadCompleted()
            if (currentPage > 1) {
                mwListView.loadMoreError()
            } else {
                mTvState.visibility = View.VISIBLE
                mTvState.text = "加载失败，点我重试"
                mTvState.setOnClickListener { getActivityList() }
            }
        }, currentPage <= 1) {
            mwListView.setLoadCompleted()
            mTvState.visibility = View.GONE
            if (currentPage <= 1) {
                //第一页中需要展示首页置顶的文案
                val newList = it.top
                // An empty first page shows the empty-state text and clears the retry listener
                // that an earlier failure may have set.
                if (newList != null && newList.isNotEmpty()) {
                    currentPage++
                    mActivityDataList.addAll(newList)
                    mActivityAdapter.notifyDataSetChanged()
                    newId = it.is_new_id
                    checkLastVisible(newList, it.is_new_id)
                } else {
                    mTvState.text = "暂无数据"
                    mTvState.visibility = View.VISIBLE
                    mTvState.setOnClickListener(null)
                }
            } else {
                val newList = it.list
                if (newList != null && newList.isNotEmpty()) {
                    currentPage++
                    mActivityDataList.addAll(newList)
                    mActivityAdapter.notifyDataSetChanged()
                } else {
                    // An empty later page marks the end of loading. currentPage is not advanced.
                    mwListView.loadMoreEnd()
                }
            }
        }
    }

    /**
     * Clears the repository's new-activity flag only when every entry in the first-page list is
     * read. A single unread entry leaves the flag untouched.
     */
    private fun checkLastVisible(newList: List<ActivityEntity>, newId: String) {
        var flag = true
        newList.forEach {
            if (!it.isRead) {
                flag = false
                return@forEach
            }
        }
        if (flag) {
            SdkRepositoryInterface.getInstance().setHasNewActivity(false)
        }
    }

    /**
     * The float home dialog is shown before the default back handling runs.
     */
    override fun onBackPressed() {
        DialogUtils.showFloatHomeDialog(mActivity)
        super.onBackPressed()
    }

    /**
     * 列表适配器
     */
    private inner class ActivityAdapter(private val activityList: List<ActivityEntity>) :
        BaseAdapter() {
        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val vHolder: VHolder
            val view: View
            // Rows are inflated only when there is no recycled view; a recycled view carries its
            // VHolder in its tag, so the findViewById lookups run once per row view.
            if (convertView == null) {
                vHolder = VHolder()
                view = LayoutInflater.from(mActivity)
                    .inflate(ResourceUtils.getLayoutId(mActivity, "mw_item_activity"), parent, false)
                vHolder.tvTitle = view.findViewById(ResourceUtils.getViewId(mActivity, "mw_tv_title"))
                vHolder.tvTime = view.findViewById(ResourceUtils.getViewId(mActivity, "mw_tv_time"))
                vHolder.tvTag = view.findViewById(ResourceUtils.getViewId(mActivity, "mw_tv_tag"))
                vHolder.redPoint = view.findViewById(ResourceUtils.getViewId(mActivity, "mw_red_point"))
                view.tag = vHolder
            } else {
                view = convertView
                vHolder = view.tag as VHolder
            }

            val activityEntity = activityList[position]
            vHolder.tvTitle?.text = activityEntity.title

            // Level 9 treats add_time as seconds and multiplies by 1000 for the formatter. Level 0
            // shows add_time as it is. Every other level shows the start–end range.
            vHolder.tvTime?.text = if (activityEntity.level != 0) {
                if (activityEntity.level == 9) {
                    "发布时间：${DateFormatUtils.formatTimeStamp(activityEntity.add_time.toLong() * 1000, "yyyy-MM-dd HH:mm:ss")}"
                } else {
                    "活动时间：${activityEntity.start_time} 至 ${activityEntity.end_time}"
                }
            } else {
                "发布时间：${activityEntity.add_time}"
            }
            vHolder.tvTag?.background = getShape(levelColorMap[activityEntity.level])
            // Levels outside 1–5 and 9 fall back to the generic announcement label.
            vHolder.tvTag?.text = when (activityEntity.level) {
                1 -> "节日活动"
                2 -> "开服活动"
                3 -> "独家活动"
                4 -> "转游活动"
                5 -> "充值活动"
                9 -> "游戏攻略"
                else -> {
                    "公告"
                }
            }
            // The red dot is visible only for unread entries.
            vHolder.redPoint?.visibility = if (activityEntity.isRead) View.GONE else View.VISIBLE
            return view
        }

        override fun getItem(position: Int): ActivityEntity {
            return activityList[position]
        }

        /**
         * Ids are plain positions, so they change whenever the list changes.
         */
        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getCount(): Int {
            return activityList.size
        }

        inner class VHolder {
            var tvTitle: TextView? = null
            var tvTime: TextView? = null
            var tvTag: TextView? = null
            var redPoint: View? = null
        }
    }

}
