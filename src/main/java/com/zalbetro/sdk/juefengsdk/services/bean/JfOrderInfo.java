/*
 * Game-side order data with plain void setters. Price is kept as text, and the field names differ
 * from ChannelPayBean: goodsName, goodsDes and serverId here stand against goodName, goodDesc and
 * serviceId there. Any copy between the two classes has to map each field by hand.
 */
package com.zalbetro.sdk.juefengsdk.services.bean;

/**
 * 游戏的订单信息
 */
public class JfOrderInfo {

    private String goodsName;
    private String goodsDes;
    /**
     * Price as text rather than a number; this class checks neither its presence nor its format.
     */
    private String price;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private String remark;
    private String level;
    /**
     * The order number held on the game side, which is a different field from
     * ChannelPayBean.jfOrderId.
     */
    private String cpOrderId;
    private String goodsId;
    /**
     * Stored as a String here, while ChannelRoleInfo keeps VIP level as an int.
     */
    private String vip;

    public String getGoodsName() {
        return goodsName;
    }

    /**
     * Setters here return void, so unlike the channel beans they cannot be chained and each field
     * takes its own statement.
     */
    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsDes() {
        return goodsDes;
    }

    public void setGoodsDes(String goodsDes) {
        this.goodsDes = goodsDes;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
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

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }
}
