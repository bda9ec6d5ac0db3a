/*
 * Static Android helpers for exiting the game, checking for and launching installed packages, and
 * opening URLs or a QQ chat through ACTION_VIEW intents.
 */
package com.belnotra.sysdk.utils

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Process
import com.belnotra.sysdk.manager.ActivityManager
import kotlin.system.exitProcess

object AppUtils {

    /**
     * 退出游戏：关闭所有Activity并结束进程
     */
    @JvmStatic
    fun exitGame() {
        // Finishes the activities tracked by ActivityManager before the process is killed.
        ActivityManager.finishAllActivity()
        Process.killProcess(Process.myPid())
        exitProcess(0)
    }

    /**
     * 是否安装了某个应用
     */
    @JvmStatic
    fun checkAppInstalled(context: Context, pkgName: String): Boolean {
        return try {
            // Any package name the package manager cannot resolve yields false through
            // NameNotFoundException.
            context.packageManager.getPackageInfo(pkgName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    /**
     * 启动某个应用
     */
    @JvmStatic
    fun launchApp(context: Context, pkgName: String) {
        // A package without a launchable activity is ignored silently.
        val intent = context.packageManager.getLaunchIntentForPackage(pkgName) ?: return
        // NEW_TASK lets a non-activity context start the activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    /**
     * 用浏览器打开网页
     */
    @JvmStatic
    fun toWeb(context: Context, url: String?) {
        if (url.isNullOrEmpty()) return
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    /**
     * 是否安装了微信
     */
    @JvmStatic
    fun isWeixinAvilible(context: Context): Boolean = checkAppInstalled(context, "com.tencent.mm")

    /**
     * 打开QQ聊天
     */
    @JvmStatic
    fun toQQChat(context: Context, qq: String) {
        try {
            // The QQ number goes into the mqqwpa URI as given; any exception, including having no
            // app to handle the link, becomes the install-QQ toast.
            val url = "mqqwpa://im/chat?chat_type=wpa&uin=$qq"
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: Exception) {
            ToastUtils.showToast(context, "请先安装QQ")
        }
    }
}
