/*
 * Base64-encodes and decodes strings as UTF-8 without line breaks. Encoding null gives "", and
 * encoding "ab" gives "YWI=".
 */
package com.melnetix.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * 接口参数的 Base64 编码
 */
public class SecurityUtils {

    public static String encodeBase64String(String value) {
        if (value == null) {
            return "";
        }
        return Base64.encodeToString(value.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /**
     * 不是 Base64 时抛出 IllegalArgumentException
     */
    public static String decodeBase64String(String value) {
        return new String(Base64.decode(value, Base64.NO_WRAP), StandardCharsets.UTF_8);
    }
}
