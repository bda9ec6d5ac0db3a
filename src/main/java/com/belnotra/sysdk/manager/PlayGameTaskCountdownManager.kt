/*
 * Counts seconds of play toward an activity task and notifies the server once the count reaches
 * the activity's sample duration. start resumes from the last count saved in a file, then a daemon
 * Timer ticks every second, appending each new count with its save time. When the limit is
 * reached, release stops the timer and closes the streams, which are opened lazily and kept in
 * fields, so start can run again.
 */
package com.belnotra.sysdk.manager

import android.os.Environment
import com.belnotra.sysdk.common.java.ContextProvider
import com.belnotra.sysdk.common.java.SdkConstants
import com.belnotra.sysdk.database.UserHelper
import com.belnotra.sysdk.http.AppRetrofitClient
import com.belnotra.sysdk.http.Network
import com.belnotra.sysdk.utils.FileUtils
import com.belnotra.sysdk.utils.LogUtils
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.Timer
import java.util.TimerTask

object PlayGameTaskCountdownManager {

    /**
     * A getter, so each access reads the user info again rather than caching it.
     */
    private val mActivityInfo get() = UserHelper.getUserInfo()?.activity_info
    private var mTimer: Timer? = null
    private var mTimerTask: TimerTask? = null
    private const val CYCLE_TIME = 1000L
    private var mPlayGameTime: Int = 0
    private var mLastSaveTime: Long = 0

    private val mSavePath = Environment.getExternalStorageDirectory().path + "/mwzs/task/"
    private val mSaveName = ".temp_play_task_" + SdkConstants.APP_ID

    private var mFis: FileInputStream? = null
    private var mFos: FileOutputStream? = null

    fun start() {
        // Prevents a second timer; only release clears these fields.
        if (mTimer != null || mTimerTask != null) {
            return
        }
        mPlayGameTime = getCurrentLocalTime()
        mTimer = Timer(true)
        mTimerTask = object : TimerTask() {
            override fun run() {
                mPlayGameTime++
                LogUtils.i("PlayGameTaskCountdownManager:$mPlayGameTime->timeLimit:${getTimeLimit()}")
                // Each tick is one unit, so with CYCLE_TIME of 1000 ms a limit of 60 means about
                // 60 seconds.
                if (mPlayGameTime >= getTimeLimit()) {
                    // release runs first so no further ticks run and the streams close before the
                    // notification is sent.
                    release()
                    postTaskCompleted()
                } else {
                    savePlayTime()
                }
            }
        }
        mTimer?.schedule(mTimerTask, 0, CYCLE_TIME)
    }

    private fun postTaskCompleted() {
        // Fire-and-forget: no dialog, no error toast, and the success and error handlers do
        // nothing.
        Network.request<Any> {
            showDialog = false
            showErrorToast = false
            onCodeSuccess { }
            onError { }
            request(
                ContextProvider.context,
                AppRetrofitClient.api.activitySuccessNotify(
                    activity_id = mActivityInfo?.id.toString(),
                    username = UserHelper.getUserInfo()?.username.toString()
                )
            )
        }
    }

    private fun savePlayTime() {
        try {
            // Opened once and reused, so each tick's record follows the previous one until release
            // closes the stream.
            if (mFos == null) {
                val file = FileUtils.createFile(mSavePath, mSaveName)
                LogUtils.i("PlayGameTaskCountdownManager:${file.path}")
                mFos = FileOutputStream(file)
            }
            mActivityInfo?.let {
                if (it.shouldResetTimeInDifferentDay) {
                    // On a new day the count restarts at zero and nothing is written for this
                    // tick.
                    if (!isSameDay()) {
                        mPlayGameTime = 0
                        return
                    }
                }
            }
            // Stored in seconds, and kept so the next isSameDay call compares against it.
            mLastSaveTime = System.currentTimeMillis() / 1000
            // Each record is "playTime|saveTimeInSeconds&"
            mFos?.write("$mPlayGameTime|$mLastSaveTime&".also { LogUtils.i("PlayGameTaskCountdownManager:write data $it") }.toByteArray())
            mFos?.flush()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun isSameDay(): Boolean {
        try {
            if (mFis == null) {
                val file = File(mSavePath + mSaveName)
                mFis = FileInputStream(file)
            }
            val readBytes = mFis?.readBytes() ?: return true
            String(readBytes).apply {
                LogUtils.d("PlayGameTaskCountdownManager:isSameDay：$this")
                // Takes the last record: for "5|100&6|101&" the trailing '&' is dropped, splitting
                // gives "6|101", and index 1 gives "101".
                val lastTimeStr = dropLastWhile { it == '&' }.split("&").last()
                val timeStr = lastTimeStr.split("|")[1]
                return if (timeStr.isNotEmpty()) {
                    FileUtils.isSameDay(mLastSaveTime, timeStr.toLong())
                } else {
                    false
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // A read or parse failure counts as the same day, so the count is kept.
            return true
        }
    }

    private fun getCurrentLocalTime(): Int {
        try {
            if (mFis == null) {
                val file = File(mSavePath + mSaveName)
                mFis = FileInputStream(file)
            }
            val readBytes = mFis?.readBytes()?:return 0
            String(readBytes).apply {
                LogUtils.d("PlayGameTaskCountdownManager:isSameDay：$this")
                // Same parsing as isSameDay but with index 0, so "5|100&6|101&" yields 6, and a
                // non-numeric value yields 0.
                return dropLastWhile { it == '&' }.split("&").last().split("|")[0].toIntOrNull() ?: 0
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // A missing file or any error starts the count from zero.
        return 0
    }

    /**
     * Falls back to 60 when there is no activity info or no sample_duration.
     */
    private fun getTimeLimit() = mActivityInfo?.sample_duration ?: 60

    @JvmStatic
    fun release() {
        mTimer?.cancel()
        mTimer = null
        mTimerTask = null
        mFis?.close()
        mFis = null
        mFos?.close()
        mFos = null
    }


}
