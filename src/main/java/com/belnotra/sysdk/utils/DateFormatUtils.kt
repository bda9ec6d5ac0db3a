/*
 * Formats a millisecond timestamp with a caller-given SimpleDateFormat pattern in the default
 * locale and time zone, building a new formatter on each call.
 */
package com.belnotra.sysdk.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateFormatUtils {

    /**
     * 格式化时间戳（毫秒）
     */
    @JvmStatic
    fun formatTimeStamp(timeMillis: Long, pattern: String): String =
        SimpleDateFormat(pattern, Locale.getDefault()).format(Date(timeMillis))
}
