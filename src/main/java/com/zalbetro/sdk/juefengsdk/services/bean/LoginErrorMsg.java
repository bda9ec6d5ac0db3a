package com.zalbetro.sdk.juefengsdk.services.bean;

/**
 * 登录失败信息
 */
public class LoginErrorMsg {

    /**
     * Public and mutable. code is an int here, while PayFaildInfo holds its code as a String.
     */
    public int code;
    public String msg;

    public LoginErrorMsg(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}
