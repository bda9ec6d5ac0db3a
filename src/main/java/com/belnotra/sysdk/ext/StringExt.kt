/*
 * Puts the receiver on the system clipboard as plain text labelled "text", then shows a
 * confirmation toast through ToastUtils.
 */
package com.belnotra.sysdk.ext

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import com.belnotra.sysdk.utils.ToastUtils

/**
 * 复制到剪贴板
 */
fun String.copyToClipboard(context: Context) {
    val clipboardManager = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    clipboardManager.setPrimaryClip(ClipData.newPlainText("text", this))
    ToastUtils.showToast(context, "复制成功")
}
