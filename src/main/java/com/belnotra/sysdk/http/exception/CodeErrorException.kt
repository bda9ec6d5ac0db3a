/*
 * Carries a code and message that handleThrowable copies into an ApiException.
 */
package com.belnotra.sysdk.http.exception

class CodeErrorException(
    // 错误码
    val code: String, val msg: String
) : IllegalArgumentException(
)
