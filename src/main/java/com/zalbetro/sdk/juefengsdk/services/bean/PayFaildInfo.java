package com.zalbetro.sdk.juefengsdk.services.bean;

/**
 * 支付失败信息
 */
public class PayFaildInfo {

    /**
     * code is a String here, while LoginErrorMsg uses an int.
     */
    public String code;
    public String msg;

    public PayFaildInfo(String code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}
