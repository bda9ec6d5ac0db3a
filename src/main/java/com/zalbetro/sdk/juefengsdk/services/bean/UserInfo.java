package com.zalbetro.sdk.juefengsdk.services.bean;

/**
 * 实名认证结果
 */
public class UserInfo {
    /**
     * There is no constructor: age starts at 0, uid at null and resumeGame at false.
     */
    public int age;
    public String uid;
    public boolean resumeGame;
}
