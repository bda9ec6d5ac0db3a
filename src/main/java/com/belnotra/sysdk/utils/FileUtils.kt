/*
 * File and time helpers: create a file together with any missing directories, test whether two
 * second-based timestamps fall on the same calendar day, and find a directory for screenshots.
 */
package com.belnotra.sysdk.utils

import android.content.Context
import android.os.Environment
import java.io.File
import java.util.Calendar

object FileUtils {

    /**
     * 创建文件（目录不存在时一并创建）
     */
    @JvmStatic
    fun createFile(dir: String, name: String): File {
        val dirFile = File(dir)
        if (!dirFile.exists()) {
            dirFile.mkdirs()
        }
        val file = File(dirFile, name)
        if (!file.exists()) {
            file.createNewFile()
        }
        return file
    }

    /**
     * 两个时间（秒）是否是同一天
     */
    @JvmStatic
    fun isSameDay(time1: Long, time2: Long): Boolean {
        // The inputs are seconds, so each is scaled to milliseconds. The day is judged in the
        // default time zone, so in UTC the values 86399 and 86400 are one second apart yet fall on
        // different days.
        val c1 = Calendar.getInstance().apply { timeInMillis = time1 * 1000 }
        val c2 = Calendar.getInstance().apply { timeInMillis = time2 * 1000 }
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR) &&
                c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR)
    }

    /**
     * 截图保存目录
     */
    @JvmStatic
    fun getScreenCapturePath(context: Context): String {
        // getExternalFilesDir gives null when external storage is unavailable, and the path then
        // falls back to Pictures under the app's internal files directory.
        val dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: File(context.filesDir, "Pictures")
        if (!dir.exists()) {
            dir.mkdirs()
        }
        return dir.path
    }
}
