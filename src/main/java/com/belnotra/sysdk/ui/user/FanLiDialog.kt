/*
 * Shows two HTML tabs of fetched content in a WebView, with a tip line below them. initView
 * configures the WebView, and initData fetches one entity and loads its rebate HTML. Only after
 * that response arrives are the two tab labels wired, so taps before then do nothing. Each tab
 * swaps the label backgrounds and colors, reloads the WebView with its own field passed through
 * removeStyle, and changes the tip text.
 */
package com.belnotra.sysdk.ui.user

import android.support.v4.content.ContextCompat
import android.webkit.WebView
import android.widget.TextView
import com.belnotra.sysdk.common.java.SdkConstants
import com.belnotra.sysdk.http.RetrofitClient
import com.belnotra.sysdk.ui.base.BaseDialog
import com.belnotra.sysdk.utils.DialogUtils
import com.belnotra.sysdk.utils.ResourceUtils

class FanLiDialog : BaseDialog() {

    private val mTvFanli: TextView by lazy { findView("mw_tv_fanli") }
    private val mTvVip: TextView by lazy { findView("mw_tv_vip") }
    private val mTvVipTips: TextView by lazy { findView("mw_tv_vip_tips") }

    private val wvRebase: WebView by lazy { findView("wv_rebase") }

    /**
     * Uses 80% of the screen width when SCREEN_TYPE is 1 and 80% of the height otherwise; a width
     * of 1080 pixels gives 864.
     */
    override fun getDialogHeight(): Int {
        return if (SdkConstants.SCREEN_TYPE == 1) {
            (SdkConstants.getScreenWith() * 0.8f).toInt()
        } else {
            (SdkConstants.getScreenHeight() * 0.8f).toInt()
        }
    }
    override fun getLayoutName(): String {
        return "mw_fanli"
    }

    override fun initView() {
        val webSettings = wvRebase.settings
        webSettings?.let {
            //设置与Js交互权限
            it.javaScriptEnabled = true
            // Pinch zoom stays allowed while both kinds of on-screen zoom controls are hidden, and
            // text is drawn at 80% of normal size.
            it.setSupportZoom(true)
            it.builtInZoomControls = false
            it.displayZoomControls = false
            it.textZoom = 80
        }
    }

    override fun initListener() {
        setClickListener("mw_iv_back") { onBackPressed() }
        setClickListener("mw_tv_dismiss") { dismissAllowingStateLoss() }
    }

    override fun initData() {
        // This first load uses entity.rebate as returned, without removeStyle, so the opening view
        // can differ from the same tab after it is tapped.
        request(RetrofitClient.api.getFanLi()) { entity ->
            wvRebase.loadDataWithBaseURL(null, entity.rebate, "text/html", "utf-8", null)

            mTvFanli.setOnClickListener {
                mTvFanli.background = ContextCompat.getDrawable(mActivity, ResourceUtils.getDrawableId(mActivity, "mw_fanli_top_bg_left_checked"))
                mTvVip.background = ContextCompat.getDrawable(mActivity, ResourceUtils.getDrawableId(mActivity, "mw_fanli_top_bg_right_nor"))

                mTvFanli.setTextColor(ContextCompat.getColor(mActivity, ResourceUtils.getColorId(mActivity, "mw_white")))
                mTvVip.setTextColor(ContextCompat.getColor(mActivity, ResourceUtils.getColorId(mActivity, "mw_text_tips")))

                wvRebase.loadDataWithBaseURL(null, removeStyle(entity.rebate), "text/html", "utf-8", null)
                mTvVipTips.text = "请在充值后24小时内向客服提交返利申请哦！"
            }

            mTvVip.setOnClickListener {
                mTvFanli.background = ContextCompat.getDrawable(mActivity, ResourceUtils.getDrawableId(mActivity, "mw_fanli_top_bg_left_nor"))
                mTvVip.background = ContextCompat.getDrawable(mActivity, ResourceUtils.getDrawableId(mActivity, "mw_fanli_top_bg_right_checked"))

                mTvFanli.setTextColor(ContextCompat.getColor(mActivity, ResourceUtils.getColorId(mActivity, "mw_text_tips")))
                mTvVip.setTextColor(ContextCompat.getColor(mActivity, ResourceUtils.getColorId(mActivity, "mw_white")))

                wvRebase.loadDataWithBaseURL(null, removeStyle(entity.vip), "text/html", "utf-8", null)
                mTvVipTips.text = "部分游戏月卡·基金·理财·礼包不算VIP经验和充值"
            }
        }
    }

    /**
     * Rewrites paragraph tags as line breaks, so "<p>a</p>" comes out as "<br>a</br>".
     */
    private fun removeStyle(text: String): String {
        return text.replace("<p", "<br")
            .replace("p>", "br>")
            .replace("<p", "<p style=\"margin:0 auto;\"")
    }

    override fun onBackPressed() {
        // The float home dialog is shown before super runs, so back goes there instead of only
        // closing, unlike the dismiss control.
        DialogUtils.showFloatHomeDialog(mActivity)
        super.onBackPressed()
    }
}
