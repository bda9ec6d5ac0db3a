/*
 * Holds a code, a display message and the raw cause text for a failed request.
 */
package com.belnotra.sysdk.http.exception

class ApiException(
    // 错误码
    var code: String = "",
    var msg: String = "",
    var originalErrMsg: String = ""
) : IllegalArgumentException(
) {
    /**
     * Predicates compare code exactly, so the default empty code matches none.
     */
    fun isNeedRealName(): Boolean {
        return code == "44"
    }

    fun isTokenOutDate(): Boolean {
        return code == "17"
    }

    fun isNotYetOpenService(): Boolean {
        return code == "30"
    }
    fun isSmallLoginNotRealNameOver1h(): Boolean {
        return code == "55"
    }
    fun isUnderAgeCantLogin(): Boolean {
        return code == "66"
    }
}
