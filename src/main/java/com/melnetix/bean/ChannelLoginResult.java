/*
 * Carries a channel login's user data up to the manager. Each setter returns this, so
 * ChannelImp.doLogin builds a result in one chained expression. Fields with no setter in this
 * class stay null on a result built that way.
 */
package com.melnetix.bean;

/**
 * 渠道登录结果
 */
public class ChannelLoginResult {

    private String userId;
    private String token;
    private String username;
    private String birthday;
    private String pi;
    private String idCard;
    private String channelToken;
    private String appId;
    /**
     * A primitive, so it reads 0 when setAge is never called, and an unknown age cannot be told
     * apart from age 0.
     */
    private int age;

    public String getUserId() {
        return userId;
    }

    /**
     * Returns the same instance, like every setter here, which is what makes the chained
     * construction possible.
     */
    public ChannelLoginResult setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public String getToken() {
        return token;
    }

    public ChannelLoginResult setToken(String token) {
        this.token = token;
        return this;
    }

    public String getUsername() {
        return username;
    }

    public ChannelLoginResult setUsername(String username) {
        this.username = username;
        return this;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getPi() {
        return pi;
    }

    public String getIdCard() {
        return idCard;
    }

    public String getChannelToken() {
        return channelToken;
    }

    public String getAppId() {
        return appId;
    }

    public ChannelLoginResult setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public int getAge() {
        return age;
    }

    public ChannelLoginResult setAge(int age) {
        this.age = age;
        return this;
    }
}
