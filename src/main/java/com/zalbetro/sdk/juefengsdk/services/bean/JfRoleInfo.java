/*
 * Game-side role data with plain void setters. IDs, names, level and type are strings, while
 * vipLevel and gameRolePower are ints and roleCreateTime is a long. Several fields differ in name
 * or type from ChannelRoleInfo, so anything copying a role across has to convert them one by one.
 */
package com.zalbetro.sdk.juefengsdk.services.bean;

/**
 * 游戏的角色信息
 */
public class JfRoleInfo {

    private String roleId;
    private String roleName;
    private String serverId;
    private String serverName;
    /**
     * Called gameRoleLevel here but level in ChannelRoleInfo, where it is also a String.
     */
    private String gameRoleLevel;
    /**
     * A String here but an int in ChannelRoleInfo, so moving it across needs a numeric string such
     * as "2".
     */
    private String type;
    private String partyId;
    private String partyName;
    private String experience;
    private String attach;
    /**
     * Primitive ints read 0 when never set, so an unset VIP level or power cannot be told apart
     * from a real 0.
     */
    private int vipLevel;
    private int gameRolePower;
    /**
     * A primitive long that reads 0 until setRoleCreateTime is called; this class fixes no time
     * unit.
     */
    private long roleCreateTime;

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getGameRoleLevel() {
        return gameRoleLevel;
    }

    public void setGameRoleLevel(String gameRoleLevel) {
        this.gameRoleLevel = gameRoleLevel;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPartyId() {
        return partyId;
    }

    public void setPartyId(String partyId) {
        this.partyId = partyId;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public String getExperience() {
        return experience;
    }

    public void setExperience(String experience) {
        this.experience = experience;
    }

    public String getAttach() {
        return attach;
    }

    public void setAttach(String attach) {
        this.attach = attach;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }

    public int getGameRolePower() {
        return gameRolePower;
    }

    public void setGameRolePower(int gameRolePower) {
        this.gameRolePower = gameRolePower;
    }

    public void setRoleCreateTime(long roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }
}
