/*
 * Filters the parameters with the library's paraFilter and signs them with the session's JF app
 * key, which must be set first.
 */
package com.zalbetro.sdk.manager.util;

import java.util.Map;

/**
 * 接口参数签名，密钥为 JF_APPKEY
 */
public class SignUtil {

    public static String buildMysign(Map<String, String> params) {
        return com.melnetix.util.SignUtil.sign(com.melnetix.util.SignUtil.paraFilter(params),
                SessionUtils.getInstance().getJFAppkey());
    }
}
