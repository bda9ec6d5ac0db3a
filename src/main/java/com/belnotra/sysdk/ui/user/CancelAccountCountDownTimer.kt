package com.belnotra.sysdk.ui.user

import android.os.CountDownTimer
import android.support.v4.content.ContextCompat
import com.belnotra.sysdk.entity.CancelAccountEntity
import com.belnotra.sysdk.ext.invisible
import com.belnotra.sysdk.utils.ResourceUtils
import com.belnotra.sysdk.utils.SpannableStringUtils

/**
 * Countdown for the cancel-account dialog: each tick rewrites the dialog's countdown text, and
 * finishing switches the dialog to the checking status.
 */
class CancelAccountCountDownTimer(
    private val dialog: CancelAccountDialog,
    private val entity: CancelAccountEntity,
    millisInFuture: Long,
    countDownInterval: Long
) : CountDownTimer(millisInFuture, countDownInterval) {

    /**
     * Hides the tips area, marks the dialog's entity as checking, then passes that same entity to
     * handleStatus so the dialog redraws for it.
     */
    override fun onFinish() {
        dialog.mFlTips.invisible()//隐藏
        dialog.mCancelAccountEntity.setCancelChecking()
        dialog.handleStatus(dialog.mCancelAccountEntity)
    }

    override fun onTick(millisUntilFinished: Long) {
        // Splits the remaining milliseconds into whole days, leftover hours and leftover minutes,
        // dropping seconds; 90,061,000 ms gives 1 day, 1 hour, 1 minute.
        val day: Long = millisUntilFinished / (1000 * 60 * 60 * 24)
        val hour: Long = millisUntilFinished % (1000 * 60 * 60 * 24) / (1000 * 60 * 60)
        val min: Long = millisUntilFinished % (1000 * 60 * 60) / (1000 * 60)

        var dayWrapper = day.toString()
        var hourWrapper = hour.toString()
        var minWrapper = min.toString()

        // Pads single digits to two characters, so 1 becomes "01".
        if (day < 10) {
            dayWrapper = "0$day"
        }
        if (hour < 10) {
            hourWrapper = "0$hour"
        }
        if (min < 10) {
            minWrapper = "0$min"
        }

        // Sets a fixed prefix plus the time text, coloured with the colour resource named mw_blue
        // from the dialog's activity.
        dialog.mTvCountDown.text = SpannableStringUtils.getBuilder("撤销申请倒计时")
            .append(dayWrapper + "天" + hourWrapper + "小时" + minWrapper + "分")
            .setForegroundColor(
                ContextCompat.getColor(
                    dialog.mActivity,
                    ResourceUtils.getColorId(
                        dialog.mActivity,
                        "mw_blue"
                    )
                )
            )
            .create()
    }

}
