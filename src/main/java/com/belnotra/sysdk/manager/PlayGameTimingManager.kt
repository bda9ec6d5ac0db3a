/*
 * Checks once a second on the main thread, from start() until release(), whether a minor may keep
 * playing. Played time is the seconds already recorded for the day plus the real time elapsed
 * since start(). It is compared against a daily limit from Config.initEntity and against an
 * allowed HH:mm window. On a breach it shows an anti-addiction dialog whose button exits through
 * the game's ExitGameCallback, or through AppUtils.exitGame when none is set.
 */
package com.belnotra.sysdk.manager

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import com.belnotra.sysdk.callback.CallbackManager
import com.belnotra.sysdk.common.Config
import com.belnotra.sysdk.common.java.ContextProvider
import com.belnotra.sysdk.database.UserHelper
import com.belnotra.sysdk.entity.DurationLimit
import com.belnotra.sysdk.entity.InitEntity
import com.belnotra.sysdk.ui.real_name.CommonAntiAddictionDialog
import com.belnotra.sysdk.utils.AppUtils
import com.belnotra.sysdk.utils.DialogUtils
import java.util.Calendar

/**
 * 未成年人防沉迷计时：今日时长用完或不在允许的时段内时弹出防沉迷弹窗并退出游戏
 */
object PlayGameTimingManager {

    private const val CHECK_INTERVAL = 1000L

    private val mHandler = Handler(Looper.getMainLooper())
    private var mStarted = false
    private var mStartTime = 0L

    // 今日已玩时长（秒），登录时由服务端返回
    private var mPlayedSeconds = 0

    /**
     * Reposts itself after every check, including after a dialog is shown, so checks continue
     * until release() removes it.
     */
    private val mCheckRunnable = object : Runnable {
        override fun run() {
            check()
            mHandler.postDelayed(this, CHECK_INTERVAL)
        }
    }

    @JvmStatic
    fun start() {
        if (mStarted) return
        mStarted = true
        mPlayedSeconds = UserHelper.getSmallUserInfo()?.everyday_duration ?: 0
        mStartTime = SystemClock.elapsedRealtime()
        mHandler.post(mCheckRunnable)
    }

    private fun check() {
        val initEntity = Config.initEntity ?: return
        // For example, 3000 recorded seconds plus 600,500 ms elapsed gives 3000 + 600 = 3600.
        val played = mPlayedSeconds + (SystemClock.elapsedRealtime() - mStartTime) / 1000
        val msg = when {
            // The daily-limit test runs first, so when both tests fail the duration message is the
            // one shown.
            played >= getLimitSeconds(initEntity) -> "您今日的游戏时长已用完，根据国家防沉迷规定，请下线休息。"
            !isInGameTime(initEntity.duration_limit_pram) -> "当前时段不允许未成年人进行游戏，根据国家防沉迷规定，请下线休息。"
            else -> return
        }
        showLimitDialog(msg)
    }

    /**
     * 每日可玩时长，单位小时：工作日/节假日的 duration_limit_pram 与 under_age_game_duration 取小的一个
     */
    private fun getLimitSeconds(initEntity: InitEntity): Long {
        val limit: DurationLimit? = initEntity.duration_limit_pram
        val dayHours = (if (initEntity.is_workday == 1) limit?.weekdays_duration else limit?.holiday_duration)?.toFloatOrNull()
        // For example, weekday "1.5" and under_age_game_duration 3 give 1.5 hours, which is 5400
        // seconds; with neither value present the limit is 0, which any played time reaches.
        val hours = listOfNotNull(dayHours, initEntity.under_age_game_duration.takeIf { it > 0 }).minOrNull() ?: 0f
        return (hours * 3600).toLong()
    }

    /**
     * 是否在允许游戏的时段 game_start–game_end（HH:mm）内，未配置时不限制
     */
    private fun isInGameTime(limit: DurationLimit?): Boolean {
        val start = toMinuteOfDay(limit?.game_start) ?: return true
        val end = toMinuteOfDay(limit?.game_end) ?: return true
        val calendar = Calendar.getInstance()
        val now = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE)
        return when {
            // 20:00–21:00 allows minutes 1200 to 1259; 22:00–06:00 wraps past midnight and allows
            // from 1320 onward or before 360; equal times allow the whole day.
            start < end -> now in start until end
            start > end -> now >= start || now < end
            else -> true
        }
    }

    private fun toMinuteOfDay(time: String?): Int? {
        val parts = time?.split(":") ?: return null
        // "8" gives 480 and "08:30" gives 510; an unreadable hour returns null, which lifts the
        // window check, and an unreadable minute counts as 0.
        val hour = parts[0].trim().toIntOrNull() ?: return null
        return hour * 60 + (parts.getOrNull(1)?.trim()?.toIntOrNull() ?: 0)
    }

    /**
     * 弹窗被关掉而游戏没有退出时，下次检查会再弹出
     */
    private fun showLimitDialog(msg: String) {
        val activity = ContextProvider.context ?: return
        // Without this tag check, a new dialog would be added every second while the limit holds.
        if (activity.fragmentManager.findFragmentByTag(CommonAntiAddictionDialog::class.java.simpleName) != null) return
        DialogUtils.showAntiAddictionDialog(activity, "防沉迷限制", msg, true) { _, dialog ->
            dialog.dismissAllowingStateLoss()
            val exitGameCallback = CallbackManager.instance.exitGameCallback
            if (exitGameCallback != null) {
                exitGameCallback.onExitGame()
            } else {
                AppUtils.exitGame()
            }
        }
    }

    @JvmStatic
    fun release() {
        mStarted = false
        mHandler.removeCallbacks(mCheckRunnable)
    }
}
