/*
 * Validates phone, username and password text, showing a toast prompt and returning false on
 * failure or returning true silently on success; empty input gets its own message, separate from
 * too-short input.
 */
package com.belnotra.sysdk.ext

import android.content.Context
import com.belnotra.sysdk.utils.ToastUtils

/**
 * 判断手机号是否合法
 */
fun CharSequence.checkPhoneNumLegal(context: Context): Boolean {
    if (isEmpty()) {
        ToastUtils.showToast(context, "请输入手机号")
        return false
    }
    // Only length is checked, so 11 or more characters of any kind pass, while 10 characters fall
    // through to the error toast.
    if (isNotEmpty() && length >= 11) {
        return true
    }
    ToastUtils.showToast(context, "请输入正确的手机号")
    return false
}

/**
 * 校验用户名合法性
 */
fun CharSequence.checkUsernameLegal(context: Context): Boolean {
    if (isEmpty()) {
        ToastUtils.showToast(context, "请输入用户名")
        return false
    }
    if (length < 6) {
        ToastUtils.showToast(context, "用户名长度不能小于6位")
        return false
    }
    return true
}

/**
 * 校验密码合法性
 */
fun CharSequence.checkPwdLegal(context: Context): Boolean {
    if (isEmpty()) {
        ToastUtils.showToast(context, "请输入密码")
        return false
    }
    if (isNotEmpty() && length < 6) {
        ToastUtils.showToast(context, "密码长度不能小于6位")
        return false
    }
    return true
}
