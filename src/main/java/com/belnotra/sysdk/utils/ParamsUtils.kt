/*
 * Builds a request signature from a parameter map and the client key.
 */
package com.belnotra.sysdk.utils

import com.belnotra.sysdk.common.java.SdkConstants

object ParamsUtils {

    /**
     * 签名：md5(k1=v1&k2=v2... + CLIENT_KEY)，按参数加入的顺序
     */
    @JvmStatic
    fun getSign(params: MutableMap<String, String>): String {
        // Order changes the result: {a=1, b=2} signs "a=1&b=2", so callers need a map that keeps
        // insertion order.
        val content = params.entries.joinToString("&") { "${it.key}=${it.value}" }
        return MD5Util.md5(content + SdkConstants.CLIENT_KEY)
    }
}
