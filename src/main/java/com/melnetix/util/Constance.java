/*
 * Shared constants: the service base URL, a channel source value, integer codes 241 to 243 for
 * login and logout requests, and page URLs built on the base.
 */
package com.melnetix.util;

public class Constance {
    public static final String LOG = "ZALBETRO_BASE";
    public static final String BASE_URL = "https://api.vendor.example";
    public static final String from = "5";//渠道来源
    public static final int GOOGLE_PLAY_LOGIN_RESULT = 242;//google登录请求标识
    public static final int GOOGLE_PLAY_LOGIN_RESULT_FAIL = -999;//google登录失败标识
    public static final int JF_LOGIN_REQUEST = 241;
    public static final int JF_LOGOUT = 243;

    /**
     * String.format only joins BASE_URL and the path, once at class initialization.
     */
    public static final String transferNotice_init = String.format("%s/view/html/transferNoticeAbnormal.html", BASE_URL);//初始化转移协议
    public static final String transferNotice_afterLogin = String.format("%s/view/html/transferNotice.html", BASE_URL);//登录后转移协议
    /**
     * Ends in "?" so query parameters can be appended directly.
     */
    public static final String FORGET_PWD = BASE_URL + "/view/html/findPwd.html?";
    public static final String ACT_RECEIVER_ACTION = "com.zalbetro.sdk.act.receiver";
}
