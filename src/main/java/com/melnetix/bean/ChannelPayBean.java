/*
 * Order parameters handed to a channel's showPay, combining the game's order fields with the
 * aggregate order number and signature. Every setter returns this, so a bean can be filled in one
 * chained expression. ChannelImp reads goods, role, server and money fields from it and echoes
 * several of them back in the ChannelPayResult.
 */
package com.melnetix.bean;

/**
 * 支付参数，保存订单后带上聚合订单号与签名交给渠道支付
 */
public class ChannelPayBean {

    private String cpOrderId;
    private String goodDesc;
    private String goodName;
    private String roleName;
    private String level;
    /**
     * Kept as text, but ChannelImp.showPay parses it with new BigDecimal. It must therefore be a
     * plain decimal such as "6" or "6.00". A null value throws NullPointerException, and text like
     * "6 yuan" throws NumberFormatException, both before the channel is called.
     */
    private String money;
    private String roleId;
    private String serviceId;
    private String serviceName;
    private String remarkInfo;
    private String jfGameId;
    /**
     * Sent to the channel as its product ID in ChannelImp.showPay.
     */
    private String goodsId;
    /**
     * ChannelImp passes this as the channel's pay extension and reports it as the order id on both
     * success and failure. It must be set before showPay, or both callbacks carry null.
     */
    private String jfOrderId;
    private String signature;
    private String channelOther;

    public String getCpOrderId() {
        return cpOrderId;
    }

    /**
     * Returning this lets calls chain, for example new
     * ChannelPayBean().setMoney("6").setGoodsId("g1").
     */
    public ChannelPayBean setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
        return this;
    }

    public String getGoodDesc() {
        return goodDesc;
    }

    public ChannelPayBean setGoodDesc(String goodDesc) {
        this.goodDesc = goodDesc;
        return this;
    }

    public String getGoodName() {
        return goodName;
    }

    public ChannelPayBean setGoodName(String goodName) {
        this.goodName = goodName;
        return this;
    }

    public String getRoleName() {
        return roleName;
    }

    public ChannelPayBean setRoleName(String roleName) {
        this.roleName = roleName;
        return this;
    }

    public String getLevel() {
        return level;
    }

    public ChannelPayBean setLevel(String level) {
        this.level = level;
        return this;
    }

    public String getMoney() {
        return money;
    }

    public ChannelPayBean setMoney(String money) {
        this.money = money;
        return this;
    }

    public String getRoleId() {
        return roleId;
    }

    public ChannelPayBean setRoleId(String roleId) {
        this.roleId = roleId;
        return this;
    }

    public String getServiceId() {
        return serviceId;
    }

    public ChannelPayBean setServiceId(String serviceId) {
        this.serviceId = serviceId;
        return this;
    }

    public String getServiceName() {
        return serviceName;
    }

    public ChannelPayBean setServiceName(String serviceName) {
        this.serviceName = serviceName;
        return this;
    }

    public String getRemarkInfo() {
        return remarkInfo;
    }

    public ChannelPayBean setRemarkInfo(String remarkInfo) {
        this.remarkInfo = remarkInfo;
        return this;
    }

    public ChannelPayBean setJfGameId(String jfGameId) {
        this.jfGameId = jfGameId;
        return this;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public ChannelPayBean setGoodsId(String goodsId) {
        this.goodsId = goodsId;
        return this;
    }

    public String getJfOrderId() {
        return jfOrderId;
    }

    public ChannelPayBean setJfOrderId(String jfOrderId) {
        this.jfOrderId = jfOrderId;
        return this;
    }

    public ChannelPayBean setSignature(String signature) {
        this.signature = signature;
        return this;
    }

    public ChannelPayBean setChannelOther(String channelOther) {
        this.channelOther = channelOther;
        return this;
    }
}
