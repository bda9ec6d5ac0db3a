/*
 * Carries a game role's reported state (data type, currency balance, level, VIP level, timestamps,
 * server and account names) as plain strings and turns it into JSON with Gson. Every field starts
 * null and is set one by one through setters. No value is parsed or checked, so numbers and times
 * keep whatever text the caller gives.
 */
package com.belnotra.sysdk.entity;

import com.google.gson.Gson;

import java.io.Serializable;

public class RoleInfo implements Serializable {

    /**
     * Fixed so that instances written with Java serialization can still be read back after
     * compatible changes to the class.
     */
    private static final long serialVersionUID = -8369514575122178343L;
    private String dataType;//数据类型
    private String moneyNum;//游戏币余额
    private String roleCreateTime;//创建角色时间
    private String roleID;//角色ID
    private String roleLevel;//角色等级
    private String roleLevelUpTime;//角色等级提升时间
    private String roleNAME;//角色名称
    private String serverID;//服务器ID
    private String serverNAME;//用户所在游戏服务器名称
    private String userNAME;//当前用户在游戏中的帐号
    private String vipLevel;//vip等级

    public RoleInfo() {
    }

    public String getServerID() {
        return serverID;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getMoneyNum() {
        return moneyNum;
    }

    public void setMoneyNum(String moneyNum) {
        this.moneyNum = moneyNum;
    }

    public String getUserNAME() {
        return userNAME;
    }

    public void setUserNAME(String userNAME) {
        this.userNAME = userNAME;
    }

    public String getServerNAME() {
        return serverNAME;
    }

    public void setServerNAME(String serverNAME) {
        this.serverNAME = serverNAME;
    }

    public String getRoleID() {
        return roleID;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public String getRoleNAME() {
        return roleNAME;
    }

    public void setRoleNAME(String roleNAME) {
        this.roleNAME = roleNAME;
    }

    public String getRoleCreateTime() {
        return roleCreateTime;
    }

    public void setRoleCreateTime(String roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    public String getRoleLevelUpTime() {
        return roleLevelUpTime;
    }

    public void setRoleLevelUpTime(String roleLevelUpTime) {
        this.roleLevelUpTime = roleLevelUpTime;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    /**
     * Builds a new Gson on each call; with default settings, fields still null are left out, so a
     * role with only roleID set serializes to just that key. Unlike PayParams.toJson, any
     * exception here reaches the caller.
     */
    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

}
