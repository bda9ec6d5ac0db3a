/*
 * Reports a finished channel payment back to the manager. ChannelImp copies the order, role,
 * server and goods fields from the ChannelPayBean it paid with, so every value here echoes the
 * request and none comes from the channel. Setters return this for chaining.
 */
package com.melnetix.bean;

/**
 * 渠道支付结果
 */
public class ChannelPayResult {

    /**
     * Holds the aggregate jfOrderId from the pay bean, not its cpOrderId.
     */
    private String orderId;
    private String roleId;
    private String serviceId;
    private String goodName;
    private String goodDesc;

    public String getOrderId() {
        return orderId;
    }

    public ChannelPayResult setOrderId(String orderId) {
        this.orderId = orderId;
        return this;
    }

    public String getRoleId() {
        return roleId;
    }

    public ChannelPayResult setRoleId(String roleId) {
        this.roleId = roleId;
        return this;
    }

    public String getServiceId() {
        return serviceId;
    }

    public ChannelPayResult setServiceId(String serviceId) {
        this.serviceId = serviceId;
        return this;
    }

    public String getGoodName() {
        return goodName;
    }

    public ChannelPayResult setGoodName(String goodName) {
        this.goodName = goodName;
        return this;
    }

    public String getGoodDesc() {
        return goodDesc;
    }

    public ChannelPayResult setGoodDesc(String goodDesc) {
        this.goodDesc = goodDesc;
        return this;
    }
}
