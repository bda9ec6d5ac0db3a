/*
 * Shows TaskItemEntity rows with a reward, a name, daily progress and a Picasso-loaded icon, plus
 * an action button per row. Two flags drive the button: isCompleteTask or isPayType grey it out
 * and make its click do nothing. Otherwise it is blue and calls toMWTaskPage. That method starts a
 * task screen in another installed package, launches that app if the explicit start throws, and
 * when the app is missing shows a dialog whose confirm opens box_url from SdkRepositoryInterface.
 */
package com.belnotra.sysdk.ui.adapter

import android.app.Activity
import android.content.Intent
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView

import com.belnotra.sysdk.database.UserHelper
import com.belnotra.sysdk.entity.TaskItemEntity
import com.belnotra.sysdk.ui.pay.SdkRepositoryInterface
import com.belnotra.sysdk.utils.AppUtils
import com.belnotra.sysdk.utils.DialogUtils
import com.belnotra.sysdk.utils.ResourceUtils
import com.belnotra.sysdk.widget.CommonDialog
import com.squareup.picasso.Picasso

class TaskAdapter(private val mActivity: Activity, private val taskList: List<TaskItemEntity>) : BaseAdapter() {

    override fun getView(position: Int, convertView: View?, viewGroup: ViewGroup?): View {
        val view: View
        val vh: VHolder
        // Same holder pattern as elsewhere: inflate and look up views once, then reuse the holder
        // stored in the recycled view's tag.
        if (convertView == null) {
            vh = VHolder()
            view = LayoutInflater.from(mActivity).inflate(ResourceUtils.getLayoutId(mActivity, "mw_item_task"), viewGroup, false)
            vh.tvIntegral = view.findViewById(ResourceUtils.getViewId(mActivity, "mw_tv_integral"))
            vh.tvName = view.findViewById(ResourceUtils.getViewId(mActivity, "mw_tv_name"))
            vh.tvTask = view.findViewById(ResourceUtils.getViewId(mActivity, "mw_tv_task"))
            vh.tvTimes = view.findViewById(ResourceUtils.getViewId(mActivity, "mw_tv_times"))
            vh.ivTask = view.findViewById(ResourceUtils.getViewId(mActivity, "mw_iv_task"))
            view.tag = vh
        } else {
            view = convertView
            vh = view.tag as VHolder
        }

        val taskItemEntity = taskList[position]
        // Example: amounts 5 gives "+5" then the unit text; complete_num 2 and daily_reward_nums 3
        // give "2/3" in the progress line.
        vh.tvIntegral?.text = "+${taskItemEntity.amounts}魔豆"
        vh.tvName?.text = taskItemEntity.task_name
        vh.tvTimes?.text = "今日完成${taskItemEntity.complete_num}/${taskItemEntity.daily_reward_nums}"
        // Background, text colour and the click guard below all use the same condition, so the
        // greyed buttons are exactly those whose clicks are ignored.
        vh.tvTask?.background = ContextCompat.getDrawable(mActivity,
                ResourceUtils.getDrawableId(mActivity,
                        if (taskItemEntity.isCompleteTask || taskItemEntity.isPayType) {
                            "mw_shape_task_no_complete"
                        } else {
                            "mw_common_btn_blue_bg"
                        }
                ))
        vh.tvTask?.setTextColor(ContextCompat.getColor(mActivity,
                ResourceUtils.getColorId(mActivity,
                        if (taskItemEntity.isCompleteTask || taskItemEntity.isPayType) {
                            "mw_BDBDBD"
                        } else {
                            "mw_white"
                        })))
        // isCompleteTask is checked first, so a task that is both completed and pay-type shows the
        // completed label.
        vh.tvTask?.text = if (taskItemEntity.isCompleteTask) {
            "已完成"
        } else if (taskItemEntity.isPayType) {
            "未完成"
        } else {
            "去领取"
        }
        // The listener is replaced on each bind and captures this position's entity, so a recycled
        // button never acts on the task of its previous row.
        vh.tvTask?.setOnClickListener {
            if (!(taskItemEntity.isCompleteTask || taskItemEntity.isPayType)) {
                toMWTaskPage()
            }
        }
        // A colour resource id is passed as the placeholder; Picasso loads img_url into the
        // holder's ImageView, and rebinding a recycled row retargets the same view.
        Picasso.with(mActivity)
                .load(taskItemEntity.img_url)
                .placeholder(ResourceUtils.getColorId(mActivity, "mw_placeholder"))
                .into(vh.ivTask)

        return view
    }

    override fun getItem(position: Int): TaskItemEntity = taskList[position]

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getCount(): Int = taskList.size

    inner class VHolder {
        var tvIntegral: TextView? = null
        var tvName: TextView? = null
        var tvTimes: TextView? = null
        var tvTask: TextView? = null
        var ivTask: ImageView? = null
    }

    /**
     * Internal visibility lets other code in the module open the same page as the row button.
     */
    internal fun toMWTaskPage() {
        val packageName = "com.shanling.mwzs"
        val isInstall = AppUtils.checkAppInstalled(mActivity, packageName)
        if (isInstall) {
            // Any exception while starting the explicit component, such as the activity not being
            // found, falls back to plainly launching the package.
            try {
                val intent = Intent()
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                intent.setClassName(packageName, "com.shanling.mwzs.ui.mine.integral.IntegralTodayTaskActivity")
                // The extras carry the host app's package name and the current user's name and
                // mobile; if getUserInfo returns null, the last two extras are null.
                intent.putExtra("game_package_name", mActivity.packageName)
                intent.putExtra("sdk_user_name", UserHelper.getUserInfo()?.username)
                intent.putExtra("sdk_mobile", UserHelper.getUserInfo()?.mobile)
                mActivity.startActivity(intent)
            } catch (e: Exception) {
                AppUtils.launchApp(mActivity, packageName)
            }

        } else {
            // The dialog is dismissed with state loss allowed, so dismissal does not fail after
            // state is saved, and then box_url is opened.
            showDownloadMwzsDialog { _, dialog ->
                dialog.dismissAllowingStateLoss()
                AppUtils.toWeb(mActivity, SdkRepositoryInterface.getInstance().box_url)
            }
        }
    }

    /**
     * Fixed title, message and confirm text are used; only the confirm action varies per caller.
     */
    private fun showDownloadMwzsDialog(confirmListener: (TextView, CommonDialog) -> Unit) {
        DialogUtils.showCommonDialog(mActivity, "温馨提示", "确认下载魔玩助手？",
                confirmText = "下载APP", confirmListener = confirmListener)
    }
}
