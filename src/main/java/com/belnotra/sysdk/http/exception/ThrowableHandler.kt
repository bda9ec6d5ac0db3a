/*
 * Turns any Throwable from a request or parse into an ApiException: it logs the cause, picks a
 * fixed message by exception type, and records the cause's class and message. Only
 * CodeErrorException supplies its own code; every other branch leaves code empty.
 */
package com.belnotra.sysdk.http.exception

import android.os.NetworkOnMainThreadException
import android.util.MalformedJsonException
import com.google.gson.JsonParseException
import com.belnotra.sysdk.utils.Logger
import java.net.ConnectException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.text.ParseException
import org.json.JSONException
import retrofit2.HttpException

object ThrowableHandler {
    /**
     * 解析或者网络请求异常
     */
    fun handleThrowable(e: Throwable): ApiException {
        val apiException = ApiException()
        Logger.i(
            "BelnoTraGame",
            "processException:" + e::class.java.name + ":msg:" + e.message
        )
        apiException.apply {
            // Branches are tried in order: ConnectException is a SocketException but is caught
            // earlier, so it gets the network-connection message.
            when (e) {
                is HttpException -> {
                    msg = "服务器似乎开小差,请稍后再试"
                }

                is NetworkOnMainThreadException,
                is ConnectException,
                is UnknownHostException -> {
                    msg = "当前的网络不给力，请检查网络连接！"
                }

                is CodeErrorException -> {
                    // Only branch that sets code, passing the thrown code and message through
                    // unchanged.
                    msg = e.msg
                    code = e.code
                }

                is JsonParseException,
                is JSONException,
                is ParseException,
                is MalformedJsonException -> {
                    msg = "数据异常，请稍候再试！"
                }

                is SocketTimeoutException -> {
                    msg = "网络连接超时,请稍候再试！"
                }

                is SocketException -> {
                    msg = "网络连接超时,请稍候再试！"
                }

                else -> {
                    msg = "未知错误,请稍候再试！"
                }
            }
        }
        // Set after the when so every branch keeps the raw class name and message; a null message
        // gives "ClassName:null".
        apiException.originalErrMsg = e::class.java.simpleName + ":" + e.message
        return apiException
    }
}
