/*
 * Runs BaseResp calls through a small DSL: request builds an Execute, the block sets flags and
 * callbacks, and Execute.request starts the async call and routes success, error and completion to
 * those callbacks. One loading dialog is shared across requests and reference-counted by
 * dialogCount, so each showDialog must be paired with one dismissDialog.
 */
package com.belnotra.sysdk.http

import android.app.Activity
import android.content.Context
import com.belnotra.sysdk.entity.BaseResp
import com.belnotra.sysdk.ext.asyncCall
import com.belnotra.sysdk.http.exception.ApiException
import com.belnotra.sysdk.utils.ToastUtils
import com.belnotra.sysdk.widget.LoadingDialog
import retrofit2.Call

object Network {

    private var loadingDialog:LoadingDialog? = null
    private var dialogCount = 0 //显示加载框且未完成的请求数

    fun <T> request(block: Execute<T>.() -> Unit) {
        val request = Execute<T>()
        request.block()
    }

    class Execute<T> {

        /**
         * JvmName keeps this generated setter from clashing on the JVM with the explicit
         * setShowDialog(Boolean) below.
         */
        @set:JvmName("updateShowDialog")
        var showDialog = true
        @set:JvmName("updateShowErrorToast")
        var showErrorToast = true
        private var successBlock: ((T) -> Unit)? = null
        private var codeSuccessBlock: (() -> Unit)? = null
        private var errorBlock: ((ApiException) -> Unit)? = null
        private var completeBlock: (() -> Unit)? = null

        fun setShowDialog(showDialog: Boolean) {
            this.showDialog = showDialog
        }

        fun setShowErrorToast(showErrorToast: Boolean) {
            this.showErrorToast = showErrorToast
        }

        fun onComplete(completeBlock: () -> Unit) {
            this.completeBlock = completeBlock
        }

        fun onSuccess(block: (T) -> Unit) {
            successBlock = block
        }

        fun onCodeSuccess(block: () -> Unit) {
            codeSuccessBlock = block
        }

        fun onError(errorBlock: (ApiException) -> Unit) {
            this.errorBlock = errorBlock
        }

        fun request(context: Context, call: Call<BaseResp<T>>) {
            if (showDialog) showDialog(context, call)
            call.asyncCall({ data ->
                // 请求成功
                codeSuccessBlock?.invoke()
                // When data is null, only codeSuccessBlock fires, so use onCodeSuccess for
                // responses with no payload.
                data.data?.let {
                    successBlock?.invoke(it)
                }
            }, { e ->
                if (showErrorToast) {
                    ToastUtils.showToast(context, e.msg)
                }
                errorBlock?.invoke(e)
            }, {
                if (showDialog) dismissDialog()
                // 请求完成
                completeBlock?.invoke()
            })
        }

    }

    fun <T> showDialog(context: Context, call: Call<T>) {
        dialogCount++
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog(context)
        }
        if (context is Activity) {
            loadingDialog?.show()
        }
    }

    fun dismissDialog() {
        // With two pending requests, the first completion drops the count to 1 and returns; the
        // second reaches 0 and dismisses.
        if (--dialogCount > 0) return
        dialogCount = 0
        try {
            loadingDialog?.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }finally {
            // Clearing the reference makes the next request build a dialog for its own context.
            loadingDialog = null
        }
    }
}
