package com.belnotra.sysdk.ui.user

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.belnotra.sysdk.common.java.SdkConstants
import com.belnotra.sysdk.database.UserHelper
import com.belnotra.sysdk.entity.ActivityEntity
import com.belnotra.sysdk.ext.initSetting
import com.belnotra.sysdk.ext.visible
import com.belnotra.sysdk.http.RetrofitClient
import com.belnotra.sysdk.manager.FloatViewManager
import com.belnotra.sysdk.ui.base.BaseDialog
import com.belnotra.sysdk.utils.DateFormatUtils
import com.belnotra.sysdk.utils.DialogUtils
import com.belnotra.sysdk.utils.MD5Util
import com.belnotra.sysdk.utils.ScreenUtils

/**
 * Dialog for one activity entry. On open it marks the entry as read. A level-0 entry is drawn from
 * the passed entity itself, while any other level is fetched from the server and drawn from the
 * response.
 */
class ActivityDetailDialog : BaseDialog() {

    companion object {
        private const val WEB_STYLE = "<style>p {color:#666666;} </style>"
        /**
         * The entity goes into the arguments bundle under the same key that activityEntity reads
         * back. A dialog built without this method has null arguments, so the cast in
         * activityEntity fails the first time it is accessed.
         */
        fun newInstance(activityEntity: ActivityEntity) : ActivityDetailDialog {
            val dialog = ActivityDetailDialog()
            val arguments = Bundle()
            arguments.putSerializable("activityEntity", activityEntity)
            dialog.arguments = arguments
            return dialog
        }
    }

    private val tvActivityTitle by lazy { findView<TextView>("mw_tv_activity_title") }
    private val tvTime by lazy { findView<TextView>("mw_tv_time") }
    private val flWebView by lazy { findView<FrameLayout>("fl_webView") }
    private var mWebView: WebView? = null
    /**
     * Tag background colors for levels 1 to 5. Any other level maps to null, so getShape falls
     * back to its default color.
     */
    private val levelColorMap = mapOf<Int, String>(1 to "#cdFF7A00",2 to "#cd00DABF",3 to "#cdA870FF",4 to "#cd0092FF",5 to "#cdF7B500")
    override fun getLayoutName() = "mw_activity_detail"
    private val activityEntity by lazy { arguments?.getSerializable("activityEntity") as ActivityEntity }
    /**
     * When SCREEN_TYPE is 1, the height is 85% of the screen width; otherwise it is 55% of the
     * screen height. For example, a width of 1080 gives 918.
     */
    override fun getDialogHeight(): Int = if(SdkConstants.SCREEN_TYPE == 1){ (SdkConstants.getScreenWith()*0.85f).toInt() } else (SdkConstants.getScreenHeight()*0.55f).toInt()

    override fun initView() {
        setClickListener("mw_tv_kf") { DialogUtils.showKfDialog(mActivity,true) }
    }


    override fun initData() {
        // readActivity runs before either branch, so the read request is sent whichever way the
        // content is drawn.
        readActivity()
        if(activityEntity.level != 0) getDetailInfo(activityEntity)
        else{
            tvActivityTitle.text = activityEntity.title
            // Level-0 entries show add_time exactly as stored, without converting a timestamp.
            tvTime.text = "发布时间："+activityEntity.add_time

            flWebView.removeAllViews()
            // Each render clears the frame and adds a new WebView at index 0. The frame therefore
            // holds only this WebView, and mWebView refers to it when onDestroyView destroys it.
            mWebView = WebView(mActivity).apply { this?.isVerticalScrollBarEnabled = false }
            mWebView?.apply { initSetting() }
            mWebView?.loadDataWithBaseURL(null,"$WEB_STYLE${adaptation(activityEntity.content)}","text/html", "utf-8", null)
            flWebView.addView(mWebView,0, LinearLayout.LayoutParams(ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT)))
        }
    }

    private fun readActivity() {
        // Type 1 is used for level-0 entries and 2 for every other level. The same value goes into
        // both the signature and the request.
        val type = if(activityEntity.level == 0) 1 else 2
        // The signature is the MD5 of the parameters in key order with CLIENT_KEY appended. With
        // no logged-in user, the uid segment becomes the text null.
        val sign = MD5Util.getMD5("appid=${SdkConstants.APP_ID}&target_id=${activityEntity.id}&type=${type}&uid=${UserHelper.getUserInfo()?.uid}${SdkConstants.CLIENT_KEY}")
        // The entry and the float view's red point are marked read locally before the request
        // returns. This holds even if the request fails, and no error toast is shown.
        activityEntity.is_read = 1
        FloatViewManager.getInstance().floatView.redPointEntity?.readActivity()
        request(
            RetrofitClient.getApi().readActivity(target_id = activityEntity.id, type = type, sign = sign),
            isShowDialog = false,
            isShowErrorToast = false,
            codeSuccessBlock = {
                FloatViewManager.getInstance().floatView?.apply {
                    // The float view's new-info display is refreshed only when this entry is the
                    // one recorded as the newest activity.
                    if(activityEntity.id == redPointEntity.new_activity_id.toString()){
                        redPointEntity.readActivity()
                        FloatViewManager.getInstance().floatView?.handleNewInfoUI()
                    }
                }
            }
        )
    }

    private fun getDetailInfo(activityEntity: ActivityEntity) {
        // This signature covers only appid and activity_id, plus the client key.
        val sign = MD5Util.md5("appid=${SdkConstants.APP_ID}&activity_id=${activityEntity.id}${SdkConstants.CLIENT_KEY}")
        request(
            RetrofitClient.getApi().getActivityDetail(activityEntity.id,sign),
            success = {
                tvActivityTitle.visible()
                tvTime.visible()
                tvActivityTitle.text = it.title
                tvTime.text = if(it.level != 0) "发布时间："+DateFormatUtils.formatTimeStamp(it.add_time.toLong()*1000,"yyyy-MM-dd HH:mm:ss") else "发布时间："+it.add_time

                findView<TextView>("mw_tv_detail_tag").apply {
                    this.background = getShape(levelColorMap[it.level])
                    // Levels 1 to 5 and 9 have their own labels. Every other level, including 0,
                    // gets the final default label.
                    this.text = when(it.level){
                        1 -> "节日活动"
                        2 -> "开服活动"
                        3 -> "其它活动"
                        4 -> "转游活动"
                        5 -> "充值活动"
                        9 -> "游戏攻略"
                        else -> "公告"
                    }
                }
                flWebView.removeAllViews()
                mWebView = WebView(mActivity).apply { this?.isVerticalScrollBarEnabled = false }
                mWebView?.apply { initSetting() }
                mWebView?.loadDataWithBaseURL(null,"$WEB_STYLE${adaptation(it.content)}","text/html","utf-8", null)
                flWebView.addView(mWebView,0, ViewGroup.LayoutParams(ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT)))
            }
        )
    }

    //修改webView文本、图片适应屏幕
    private fun adaptation(content: String): String =
        content.replace("<img","<img style=\"display:        ;max-width:100%;\"")
            .replace("<p","<p style=\"margin:0 auto;\"")

    private fun getShape(colorString: String?): GradientDrawable {
        val gd = GradientDrawable()
        // A null color falls back to the fixed default, and parseColor throws on a malformed
        // string.
        gd.setColor(Color.parseColor(colorString ?: "#2D9E98"))
        // The corner radius is 2dp, converted to pixels for the current screen.
        gd.cornerRadius = ScreenUtils.dp2px(mActivity,2f).toFloat()
        return gd
    }

    override fun initListener() {
        setClickListener("mw_iv_back") { onBackPressed() }
        setClickListener("mw_tv_dismiss") { dismissAllowingStateLoss() }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The WebView is removed from the frame before it is destroyed.
        flWebView.removeAllViews()
        mWebView?.destroy()
    }

    override fun onBackPressed() {
        // The activity dialog is shown before the superclass back handling runs.
        DialogUtils.showActivityDialog(mActivity)
        super.onBackPressed()
    }
}
