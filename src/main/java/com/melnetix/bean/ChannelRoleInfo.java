/*
 * Role data handed to a channel's syncInfo, which ChannelImp copies into the channel's own
 * RoleInfo record. Setters return this, so a role can be built in one chained expression. The
 * numeric fields are ints here and are turned into text only on the way to the channel.
 */
package com.melnetix.bean;

/**
 * 同步给渠道的角色信息
 */
public class ChannelRoleInfo {

    /**
     * ID, name, server ID, server name and level are forwarded one to one, as strings, to the
     * channel role record.
     */
    private String roleId;
    private String roleName;
    private String serviceId;
    private String serviceName;
    private String level;
    private String attach;
    private String experience;
    private String partyId;
    /**
     * Reads 0 when never set. ChannelImp sends it as text, so an unset VIP level reaches the
     * channel as "0".
     */
    private int vipLevel;
    private int gameRolePower;
    /**
     * ChannelImp sends this value to the channel as its data type via String.valueOf; for example,
     * 3 becomes "3".
     */
    private int type;

    public String getRoleId() {
        return roleId;
    }

    public ChannelRoleInfo setRoleId(String roleId) {
        this.roleId = roleId;
        return this;
    }

    public String getRoleName() {
        return roleName;
    }

    public ChannelRoleInfo setRoleName(String roleName) {
        this.roleName = roleName;
        return this;
    }

    public String getServiceId() {
        return serviceId;
    }

    public ChannelRoleInfo setServiceId(String serviceId) {
        this.serviceId = serviceId;
        return this;
    }

    public String getServiceName() {
        return serviceName;
    }

    public ChannelRoleInfo setServiceName(String serviceName) {
        this.serviceName = serviceName;
        return this;
    }

    public String getLevel() {
        return level;
    }

    public ChannelRoleInfo setLevel(String level) {
        this.level = level;
        return this;
    }

    public String getAttach() {
        return attach;
    }

    public ChannelRoleInfo setAttach(String attach) {
        this.attach = attach;
        return this;
    }

    public ChannelRoleInfo setExperience(String experience) {
        this.experience = experience;
        return this;
    }

    public ChannelRoleInfo setPartyId(String partyId) {
        this.partyId = partyId;
        return this;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public ChannelRoleInfo setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
        return this;
    }

    public ChannelRoleInfo setGameRolePower(int gameRolePower) {
        this.gameRolePower = gameRolePower;
        return this;
    }

    public int getType() {
        return type;
    }

    public ChannelRoleInfo setType(int type) {
        this.type = type;
        return this;
    }
}
