/*
 * Computes MD5 request signatures over filtered, key-sorted parameters. getSign rebuilds a
 * signature from an argument array using the same filter and the same app key as requests.
 */
package com.melnetix.util;

import android.text.TextUtils;

import com.melnetix.xutils.common.util.MD5;
import com.melnetix.xutils.x;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 接口签名：去掉空值与 sign 后按参数名排序拼接 k=v&amp;...，加上 JF_APPKEY 取 MD5
 */
public class SignUtil {

    public static Map<String, String> paraFilter(Map<String, String> params) {
        Map<String, String> result = new HashMap<>();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Keys match case-insensitively, so "SIGN" is dropped as well. TextUtils.isEmpty
            // treats both null and "" as empty.
            if (TextUtils.isEmpty(entry.getValue()) || "sign".equalsIgnoreCase(entry.getKey())
                    || "sign_type".equalsIgnoreCase(entry.getKey())) {
                continue;
            }
            result.put(entry.getKey(), entry.getValue());
        }
        return result;
    }

    public static String buildMysign(Map<String, String> params) {
        return sign(params, SystemUtils.getMetaData("JF_APPKEY", x.app()));
    }

    public static String sign(Map<String, String> params, String key) {
        List<String> keys = new ArrayList<>(params.keySet());
        // Natural String order compares UTF-16 code units, so uppercase keys sort first; for
        // example, "Zone" comes before "amount".
        Collections.sort(keys);
        StringBuilder link = new StringBuilder();
        for (String k : keys) {
            if (link.length() > 0) {
                link.append('&');
            }
            link.append(k).append('=').append(params.get(k));
        }
        // The key is appended with no separator. For example, {a=1, b=2} with key k hashes the
        // text "a=1&b=2k".
        return MD5.md5(link + key);
    }

    /**
     * 日志用：参数原值的签名
     */
    public static String getSign(String[] argNames, Object[] args) {
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i < argNames.length; i++) {
            // The arrays are offset by one: argNames[i] pairs with args[i + 1], so args must be at
            // least one element longer. A null argument becomes the text "null", which is not
            // empty and is therefore signed.
            params.put(argNames[i], String.valueOf(args[i + 1]));
        }
        return buildMysign(paraFilter(params));
    }
}
