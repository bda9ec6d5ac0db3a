/*
 * Reports play time in seconds every five minutes while a session runs, and once more when
 * release() ends it. start() copies the ids, token and request fields from UserHelper so the final
 * report still has them. start() first calls release(), so a running session gets its closing
 * report before those fields are overwritten.
 */
package com.belnotra.sysdk.manager

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import com.belnotra.sysdk.common.java.SdkConstants
import com.belnotra.sysdk.database.UserHelper
import com.belnotra.sysdk.ext.asyncCall
import com.belnotra.sysdk.http.RetrofitClient
import com.belnotra.sysdk.utils.MD5Util

/**
 * 游戏时长上报：小号登录后每 5 分钟上报一次本段时长（秒），下线时再报一次
 */
object ReportPlayTimeManager {

    private const val REPORT_INTERVAL = 5 * 60 * 1000L

    private val mHandler = Handler(Looper.getMainLooper())
    private var mStarted = false
    private var mLastReportTime = 0L

    // 下线时 UserHelper 已清空，所以在开始时记下
    private var mUid = ""
    private var mAppUid = ""
    private var mToken = ""
    private var mSi = ""
    private var mCt = ""

    private val mReportRunnable = object : Runnable {
        override fun run() {
            report()
            mHandler.postDelayed(this, REPORT_INTERVAL)
        }
    }

    @JvmStatic
    fun start() {
        release()
        mUid = UserHelper.getUserInfo()?.uid ?: ""
        mToken = UserHelper.getUserInfo()?.token ?: ""
        mAppUid = UserHelper.getSmallUserInfo()?.app_uid ?: ""
        mSi = UserHelper.getSmallUserInfo()?.si ?: ""
        mCt = UserHelper.getSmallUserInfo()?.ct ?: ""
        mLastReportTime = SystemClock.elapsedRealtime()
        mStarted = true
        mHandler.postDelayed(mReportRunnable, REPORT_INTERVAL)
    }

    private fun report() {
        val now = SystemClock.elapsedRealtime()
        // For example, 300,400 ms since the last report sends 300; the leftover 400 ms is dropped
        // because the mark moves to now.
        val duration = ((now - mLastReportTime) / 1000).toInt()
        mLastReportTime = now
        val sign = MD5Util.md5("uid=$mUid&app_uid=$mAppUid&appid=${SdkConstants.APP_ID}&duration=$duration${SdkConstants.CLIENT_KEY}")
        RetrofitClient.api.reportPlayTime(
            si = mSi, ct = mCt, duration = duration, sign = sign,
            uid = mUid, app_uid = mAppUid, token = mToken
        ).asyncCall({}, {}, {})
    }

    @JvmStatic
    fun release() {
        // Only a running session reports, so repeated release() calls send nothing extra.
        if (!mStarted) return
        mStarted = false
        mHandler.removeCallbacks(mReportRunnable)
        report()
    }
}
