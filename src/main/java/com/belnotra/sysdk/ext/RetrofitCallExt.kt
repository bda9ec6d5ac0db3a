/*
 * Wraps Retrofit's asynchronous enqueue in three callbacks. On every outcome complete runs first;
 * then success receives a non-null body, or error receives an ApiException built either from the
 * failure's throwable or for a missing body. A failure whose SocketException reports "Socket
 * closed" calls only complete.
 */
package com.belnotra.sysdk.ext

import com.belnotra.sysdk.http.exception.ApiException
import com.belnotra.sysdk.http.exception.ThrowableHandler
import com.belnotra.sysdk.utils.Logger
import java.net.SocketException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

private const val TAG = "APICall"

fun <T> Call<T>.asyncCall(
        success: (T) -> Unit,
        error: (ApiException) -> Unit,
        complete: () -> Unit
) {
    this.enqueue(object : Callback<T> {
        override fun onFailure(call: Call<T>, t: Throwable) {
            // complete runs before any check, so callers get it even when error is later
            // suppressed.
            complete()
            val apiException = ThrowableHandler.handleThrowable(t)
            // A null exception message counts as not closed, so error still fires.
            val isSocketClosed = when (t) {
                is SocketException -> t.message?.contains("Socket closed") ?: false
                else -> false
            }
            if (!isSocketClosed) error(apiException)
        }

        override fun onResponse(call: Call<T>, response: Response<T>) {
            complete()
            val data = response.body()
            Logger.i(TAG, "response:body():$data")
            // Retrofit returns a null body for non-2xx responses, so those and empty bodies both
            // go to handleBodyNull.
            data?.let {
                success(it)
            } ?: handleBodyNull()
        }

        /**
         * 处理body()为空
         */
        private fun handleBodyNull() {
            // The code is always "404", whatever status the server actually returned.
            val apiException = ApiException("404", "服务器异常，请稍后再试")
            error(apiException)
        }
    })
}
