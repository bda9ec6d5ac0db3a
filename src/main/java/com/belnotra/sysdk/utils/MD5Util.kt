/*
 * Hashes a string with MD5 into 32 lowercase hex characters; getMD5 is another name for md5.
 */
package com.belnotra.sysdk.utils

import java.security.MessageDigest

object MD5Util {

    /**
     * 32位小写MD5
     */
    @JvmStatic
    fun md5(string: String): String {
        val bytes = MessageDigest.getInstance("MD5").digest(string.toByteArray())
        val sb = StringBuilder()
        for (b in bytes) {
            // %02x keeps leading zeros and prints negative bytes as unsigned values, so 0x0a gives
            // 0a and -1 gives ff.
            sb.append(String.format("%02x", b))
        }
        return sb.toString()
    }

    @JvmStatic
    fun getMD5(string: String): String = md5(string)
}
