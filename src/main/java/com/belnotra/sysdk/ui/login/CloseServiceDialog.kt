/*
 * Shows a notice, which cannot be cancelled, saying the game has stopped running, with two
 * actions. One button finishes the host activity and exits the game. The other opens a companion
 * app if it is installed, or else asks through a confirm dialog whether to open a download page.
 */
package com.belnotra.sysdk.ui.login

import android.support.v4.content.ContextCompat
import android.view.Gravity
import android.widget.TextView
import com.belnotra.sysdk.callback.CallbackManager
import com.belnotra.sysdk.ext.visible
import com.belnotra.sysdk.ui.base.BaseDialog
import com.belnotra.sysdk.utils.AppUtils
import com.belnotra.sysdk.utils.DialogUtils
import com.belnotra.sysdk.utils.ResourceUtils
import com.belnotra.sysdk.utils.SpannableStringUtils
import com.belnotra.sysdk.widget.CommonDialog
import com.belnotra.sysdk.ui.pay.SdkRepositoryInterface

class CloseServiceDialog: BaseDialog() {

    override fun getLayoutName(): String {
        return "mw_custom_notice"
    }

    override fun getCancelAble(): Boolean {
        return false
    }

    override fun initView() {
        // The right-title view is hidden by the shared layout until shown here, and it serves as
        // this notice's exit button.
        findView<TextView>("mw_tv_right_title").visible()
        findView<TextView>("mw_tv_content").gravity = Gravity.CENTER
        findView<TextView>("mw_tv_title").text = "温馨提示"
        findView<TextView>("mw_tv_dismiss").text = "前往魔玩助手"

    }

    override fun initListener() {
        setClickListener("mw_tv_right_title") {

            // The activity is finished before the exit runs, and the registered exit callback
            // takes priority over AppUtils.exitGame.
            mActivity.finish()
            CallbackManager.getInstance().exitGameCallback?.onExitGame()
                ?: AppUtils.exitGame()
        }

        setClickListener("mw_tv_dismiss") {

            if (AppUtils.checkAppInstalled(mActivity, "com.shanling.mwzs")) {
                //直接跳转游戏盒子

                val launchIntent = mActivity.packageManager.getLaunchIntentForPackage("com.shanling.mwzs")
                // The extra tells the launched app that the user came from this notice. A null
                // intent, such as for a package with no launcher activity, silently does nothing.
                launchIntent?.putExtra("is_from_bt_close_service", true)
                if (launchIntent != null) mActivity.startActivity(launchIntent)
            }
            else {

                showDownloadMwzsDialog("安装魔玩助手APP<br>体验海量精品游戏<br>是否前去下载？") { _, dialog ->

                    dialog.dismissAllowingStateLoss()

                    // The confirm handler must dismiss the dialog itself, because
                    // showDownloadMwzsDialog leaves closing to its listener.
                    AppUtils.toWeb(mActivity, SdkRepositoryInterface.getInstance().box_url)
                }
            }
        }

        // Three appended segments make up the text, and only the middle, bracketed prompt is
        // coloured, using the colour resource looked up by the name "mw_blue".
        findView<TextView>("mw_tv_content").text =
            SpannableStringUtils.getBuilder("相识的时间总是短暂且美好！\n该游戏已停止运营！\n点击下方").append("【前往魔玩助手】").setForegroundColor(ContextCompat.getColor(mActivity,ResourceUtils.getColorId(mActivity, "mw_blue"))).append("体验更多精品游戏！").create()
    }

    override fun initData() {

    }

    /**
     * Fixes the title and confirm label of the common dialog. confirmListener receives the clicked
     * TextView and the dialog so that callers can close it.
     */
    fun showDownloadMwzsDialog(msg: String, confirmListener: (TextView, CommonDialog) -> Unit) {

        DialogUtils.showCommonDialog(mActivity,"温馨提示",msg,confirmText = "下载APP",confirmListener = confirmListener)
    }
}
