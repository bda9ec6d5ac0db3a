/*
 * Holds one locally saved login account as plain string fields with getters and setters. The
 * copying constructor takes id, names, mobile and token from a UserInfo, stamps lastLoginTime with
 * the current wall-clock milliseconds as text, and takes the channel from SdkConstants. It never
 * fills pwd, so a saved password only arrives through setPwd.
 */
package com.belnotra.sysdk.entity;

import com.belnotra.sysdk.common.java.SdkConstants;

/**
 * 本地数据库保存的登录账号
 */
public class UserInfoDaoEntity {

    private String userid;
    private String username;
    private String nickname;
    private String pwd;
    private String lastLoginTime;//最后登录时间，毫秒
    private String mobile;
    private String token;
    private String channelId;

    /**
     * The empty constructor leaves every field null, for code that fills the object through
     * setters.
     */
    public UserInfoDaoEntity() {
    }

    public UserInfoDaoEntity(UserInfo userInfo) {
        this.userid = userInfo.getUid();
        this.username = userInfo.getUsername();
        this.nickname = userInfo.getNick_name();
        this.mobile = userInfo.getMobile();
        this.token = userInfo.getToken();
        // Stored as decimal text, so a clock reading of 1234 ms becomes "1234"; comparing two
        // times needs parsing, since text order differs from numeric order when lengths differ.
        this.lastLoginTime = String.valueOf(System.currentTimeMillis());
        this.channelId = SdkConstants.getChannelId();
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getLastLoginTime() {
        return lastLoginTime;
    }

    public void setLastLoginTime(String lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }
}
