/*
 * Holds the code and msg pair that responses such as FusionBean and JFInitBean inherit, with plain
 * getters and setters.
 */
package com.melnetix.bean;

/**
 * 接口返回的基本结构 {code, msg}
 */
public class BaseResult {

    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
