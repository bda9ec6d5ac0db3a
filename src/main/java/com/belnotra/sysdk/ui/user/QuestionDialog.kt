/*
 * Builds a help dialog from API data: each returned category becomes an inflated row with a name,
 * a logo and a nested list of question items, appended to the content container. Tapping an item
 * switches to a detail mode that hides the list and the customer-service text and renders the
 * item's HTML in the WebView. The showDetail flag links those click handlers to onBackPressed.
 * Back first returns from detail to the list, and only from the list does it show the floating
 * home dialog and run the base back handling.
 */
package com.belnotra.sysdk.ui.user

import android.view.LayoutInflater
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import com.belnotra.sysdk.common.java.SdkConstants
import com.belnotra.sysdk.ext.gone
import com.belnotra.sysdk.ext.visible
import com.belnotra.sysdk.http.AppRetrofitClient
import com.belnotra.sysdk.ui.base.BaseDialog
import com.belnotra.sysdk.utils.DialogUtils
import com.belnotra.sysdk.utils.ResourceUtils
import com.squareup.picasso.Picasso

/**
 * 说明:帮助与反馈全类
 */
class QuestionDialog : BaseDialog() {

    internal val mLlContent by lazy { findView("mw_ll_content") as LinearLayout }
    private val tvTitle by lazy { findView("mw_tv_title") as TextView }
    private val tvState by lazy { findView("mw_tv_state") as TextView }
    private val webView by lazy { findView("mw_webView") as WebView }
    private val scrollView by lazy { findView("mw_scrollView") as ScrollView }
    private val tvKf by lazy { findView("mw_tv_kf") as TextView }
    /**
     * True while the WebView shows an item's answer; onBackPressed reads it to choose between
     * leaving detail mode and leaving the dialog.
     */
    private var showDetail = false
    override fun getDialogWidth(): Int {
        // When SCREEN_TYPE is 1, width is taken from screen height and height from screen width;
        // e.g. a height of 1080 gives a width of 572 (572.4 truncated).
        return if (SdkConstants.SCREEN_TYPE == 1) (SdkConstants.getScreenHeight() * 0.53f).toInt() else (SdkConstants.getScreenWith() * 0.9f).toInt()
    }

    override fun getDialogHeight(): Int {
        return if (SdkConstants.SCREEN_TYPE == 1) (SdkConstants.getScreenWith() * 0.9f).toInt() else (SdkConstants.getScreenHeight() * 0.5f).toInt()
    }

    override fun getLayoutName(): String {
        return "mw_question"
    }

    override fun initView() {
        webView.settings?.let {
            // Scripts in the answer HTML can run; zoom support is on while the built-in and
            // on-screen zoom controls stay off.
            it.javaScriptEnabled = true
            it.setSupportZoom(true)
            it.builtInZoomControls = false
            it.displayZoomControls = false
        }
    }

    override fun initListener() {
        setClickListener("mw_iv_back") { onBackPressed() }
        setClickListener("mw_tv_dismiss") { dismissAllowingStateLoss() }
        setClickListener("mw_tv_kf") { DialogUtils.showKfDialog(mActivity, true) }
    }


    override fun initData() {
        request(AppRetrofitClient.api.getQuestionData()) {
            // An empty list only reveals the empty-state text, and the loop below adds no rows.
            if (it.isEmpty()) tvState.visible()
            it.forEachIndexed { position, questionEntity ->
                val leftView = LayoutInflater.from(mActivity).inflate(ResourceUtils.getLayoutId(mActivity, "mw_item_question"), null)
                val tvName = leftView.findViewById<TextView>(ResourceUtils.getViewId(mActivity, "mw_qu_name"))!!
                tvName.text = questionEntity.name
                val rightLayout = leftView.findViewById<LinearLayout>(ResourceUtils.getViewId(mActivity, "mw_ll_right_content"))!!
                Picasso.with(mActivity)
                    .load(questionEntity.img)
                    .placeholder(ResourceUtils.getColorId(mActivity, "mw_placeholder"))
                    .into(leftView.findViewById<ImageView>(ResourceUtils.getViewId(mActivity, "mw_iv_logo")))
                questionEntity.list.forEachIndexed { index, rightItemEntity ->
                    //右侧列表填充
                    val rightItemView = LayoutInflater.from(mActivity).inflate(ResourceUtils.getLayoutId(mActivity, "mw_item_question_right"), null)
                    rightItemView.findViewById<TextView>(ResourceUtils.getViewId(mActivity, "mw_tv_name"))!!.text = rightItemEntity.name
                    // Within a category, the divider is hidden under its last item.
                    rightItemView.findViewById<View>(ResourceUtils.getViewId(mActivity, "mw_div"))!!.visibility = if (index == questionEntity.list.size - 1) View.GONE else View.VISIBLE
                    // In the final category every divider stays visible, including the last one;
                    // e.g. with 3 categories, the third category's last item keeps its divider.
                    if (position == it.size - 1) {
                        rightItemView.findViewById<View>(ResourceUtils.getViewId(mActivity, "mw_div"))!!.visibility = View.VISIBLE
                    }
                    rightItemView.setOnClickListener {
                        tvTitle.text = rightItemEntity.name
                        showDetail = true
                        webView.visible()
                        scrollView.gone()
                        tvKf.gone()
                        // The base URL is null, and the content is passed through removeStyle
                        // first.
                        webView.loadDataWithBaseURL(null, removeStyle(rightItemEntity.content), "text/html", "utf-8", null)
                    }
                    rightLayout.addView(rightItemView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                }
                mLlContent.addView(leftView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            }


        }
    }

    //给H5 P标签统一加上边距样式
    private fun removeStyle(input: String): String {
        // Replaces every case-sensitive "<p"; e.g. "<p>Hi</p>" becomes "<p style=\"margin:4px
        // auto;\">Hi</p>", while "</p" is unchanged because it does not contain "<p".
        return input.replace("<p", "<p style=\"margin:4px auto;\"", false)
    }

    override fun onBackPressed() {
        if (showDetail) {
            showDetail = false
            webView.gone()
            scrollView.visible()
            tvKf.visible()
            tvTitle.text = "帮助与反馈"
            // Loading a blank page clears the previous answer from the hidden WebView.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null)
        } else {
            // Only reached from the list level, so the floating home dialog is shown before the
            // base back handling runs.
            DialogUtils.showFloatHomeDialog(activity = mActivity)
            super.onBackPressed()
        }
    }


}
