/*
 * Carries login data to the game as public fields: user id, name, token, real-name flag, age and
 * adult flag.
 */
package com.zalbetro.sdk.juefengsdk.services.bean;

/**
 * 登录成功返回给游戏的信息
 */
public class LogincallBack {

    public String userId;
    public String userName;
    public String token;
    public boolean isRealName;
    public int age;
    public boolean isAdult;

    /**
     * isAdult is not a constructor parameter, so it stays false unless it is set afterwards.
     */
    public LogincallBack(String userId, String userName, String token, boolean isRealName, int age) {
        this.userId = userId;
        this.userName = userName;
        this.token = token;
        this.isRealName = isRealName;
        this.age = age;
    }
}
