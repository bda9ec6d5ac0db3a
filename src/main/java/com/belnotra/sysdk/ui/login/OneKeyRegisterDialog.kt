/*
 * Shows the account created by one-key registration and, after a short delay, saves a PNG capture
 * of the dialog window to storage and the media store. The companion factory puts the password and
 * UserInfo into the argument Bundle, and initView, the copy listener and screenCapture all read
 * them back from there. initData posts the delayed capture, and onDestroy removes any capture
 * still pending. Pressing back returns to the username registration dialog, while the game button
 * needs the agreement checkbox ticked first.
 */
package com.belnotra.sysdk.ui.login

import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.provider.MediaStore
import android.content.Intent
import android.widget.CheckBox
import android.widget.TextView
import com.belnotra.sysdk.common.java.SdkConstants
import com.belnotra.sysdk.entity.UserInfo
import com.belnotra.sysdk.ext.copyToClipboard
import com.belnotra.sysdk.ui.base.BaseDialog
import com.belnotra.sysdk.utils.DialogUtils
import com.belnotra.sysdk.utils.FileUtils
import com.belnotra.sysdk.utils.ToastUtils
import java.io.File
import java.io.FileOutputStream

class OneKeyRegisterDialog : BaseDialog() {
    companion object {
        private const val KEY_USER_INFO = "key_user_info"
        private const val KEY_PWD = "key_pwd"
        /**
         * Values go into arguments rather than fields, so a dialog the framework recreates still
         * has the same password and user.
         */
        fun newInstance(pwd: String, userInfo: UserInfo): OneKeyRegisterDialog {
            val frg = OneKeyRegisterDialog()
            frg.arguments = Bundle().apply {
                putSerializable(KEY_USER_INFO, userInfo)
                putString(KEY_PWD, pwd)
            }
            return frg
        }
    }

    /**
     * Assumes the dialog was built through newInstance; without that argument the cast of null to
     * UserInfo throws on first use in initView.
     */
    private val userInfo by lazy { arguments?.getSerializable(KEY_USER_INFO) as UserInfo }
    /**
     * Lazy, so the view lookup first runs on the first click of the game button, after the layout
     * exists.
     */
    private val mCheckBox by lazy { findView("mw_checkbox") as CheckBox }

    override fun getLayoutName() = "mw_one_key_register"

    override fun initView() {
        (findView("mw_tv_username") as TextView).text = userInfo.username
        val tvPwd = findView("mw_tv_pwd") as TextView
        tvPwd.text = arguments?.getString(KEY_PWD)
    }

    override fun initListener() {
        setClickListener("mw_iv_back") { onBackPressed() }
        setClickListener("mw_tv_kf") { DialogUtils.showKfDialog(mActivity) }
        setClickListener("mw_tv_to_login") {
            DialogUtils.showLoginDialog(mActivity)
            dismissAllowingStateLoss()
        }
        // Copies two labelled lines, username and then password, from the same arguments that
        // initView shows.
        setClickListener("mw_copy_account") {
            val sb = StringBuilder()
            sb.append("星游账号：").append(userInfo.username).append("\n")
            sb.append("星游密码：").append(arguments?.getString(KEY_PWD))
            sb.toString().copyToClipboard(mActivity)
        }
        setClickListener("mw_tv_to_game") {
            // Going on to the game is blocked until the agreement box is ticked, and the toast
            // style depends on SdkConstants.SCREEN_TYPE.
            if (!mCheckBox.isChecked) {
                if (SdkConstants.SCREEN_TYPE == 1) {
                    showToast("请先阅读并同意用户协议及隐私协议")
                } else {
                    ToastUtils.showCenterToast(mActivity,"请先阅读并同意用户协议及隐私协议")
                }
            } else {
                // This dialog is dismissed before the small username dialog opens.
                dismissAllowingStateLoss()
                DialogUtils.showSmallUsernameDialog(mActivity)
            }
        }
        setClickListener("mw_tv_user_agreement") { DialogUtils.showUserAgreementDialog(mActivity) }
        setClickListener("mw_tv_private_agreement") { DialogUtils.showUserAgreementDialog(mActivity, UserAgreementDialog.TYPE_PRIVACY_POLICY) }
    }

    private val mHandler = Handler()

    override fun initData() {
        // The 300 ms delay gives the window time to draw, so the drawing cache holds the filled-in
        // username and password.
        mHandler.postDelayed({ screenCapture() }, 300)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dropping all posts keeps a capture from running after the dialog is gone.
        mHandler.removeCallbacksAndMessages(null)
    }

    /**
     * 截屏并保存
     */
    private fun screenCapture() {
        val window = dialog!!.window
        if (window != null) {
            val decorView = window.decorView
            decorView.isDrawingCacheEnabled = true
            decorView.buildDrawingCache()
            val layoutBmp = decorView.drawingCache
            val finalBitmap: Bitmap? = Bitmap.createBitmap(layoutBmp)

            if (finalBitmap != null) {
                try {
                    // A millisecond timestamp name gives repeated captures separate files.
                    val fileName = "${System.currentTimeMillis()}.png"
                    val file = File(FileUtils.getScreenCapturePath(mActivity) + File.separator + fileName)
                    FileOutputStream(file).use { fos ->
                        finalBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)
                        fos.flush()
                    }
                    // The image is written to the media store in addition to the file saved above,
                    // and then the path is broadcast for scanning.
                    MediaStore.Images.Media.insertImage(
                        activity!!.contentResolver,
                        file.absolutePath,
                        file.name,
                        null
                    )
                    //保存图片后发送广播通知更新数据库
                    activity!!.sendBroadcast(
                        Intent(
                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                            Uri.parse("file://" + file.absolutePath)
                        )
                    )
                    showToast("临时账号密码已截图保存至：mwzs/screen_capture")
                } catch (e: Exception) {
                    // A failure anywhere in saving is only logged, and the success toast above is
                    // skipped.
                    e.printStackTrace()
                }
            }
        }
    }

    override fun onBackPressed() {
        // Opens the username registration dialog before the base handler closes this one.
        DialogUtils.showUsernameRegDialog(mActivity)
        super.onBackPressed()
    }

}
