/*
 * Callbacks a game implements to receive SDK events: the init outcome, login success or a
 * LoginErrorMsg, pay success or a PayFaildInfo, exit or cancelled exit with a message, and logout.
 * Login failures carry an int code, while pay failures carry a String code.
 */
package com.zalbetro.sdk.juefengsdk.interf;

import com.zalbetro.sdk.juefengsdk.services.bean.LoginErrorMsg;
import com.zalbetro.sdk.juefengsdk.services.bean.LogincallBack;
import com.zalbetro.sdk.juefengsdk.services.bean.PayFaildInfo;
import com.zalbetro.sdk.juefengsdk.services.bean.PaySuccessInfo;

/**
 * 游戏实现的 SDK 事件回调
 */
public interface SDKEventListener {

    void onInitSuccess(String msg, boolean success);

    void onInitFaild(String msg);

    void onLoginSuccess(LogincallBack logincallBack);

    void onLoginFailed(LoginErrorMsg errorMsg);

    void onPaySuccessCallback(PaySuccessInfo paySuccessInfo);

    void onPayFaildCallback(PayFaildInfo payFaildInfo);

    void onExit(String msg);

    void onCancleExit(String msg);

    void onLogoutLogin();
}
