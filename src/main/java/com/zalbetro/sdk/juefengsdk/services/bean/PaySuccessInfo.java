/*
 * Holds a successful payment's details as public fields: orderId and cpOrderId, the role and
 * server ids, and the goods name and description. All are set by the one constructor and remain
 * mutable.
 */
package com.zalbetro.sdk.juefengsdk.services.bean;

/**
 * 支付成功信息
 */
public class PaySuccessInfo {

    public String orderId;
    public String roleId;
    public String serverId;
    public String goodsName;
    public String goodsDes;
    public String cpOrderId;

    public PaySuccessInfo(String orderId, String roleId, String serverId, String goodsName, String goodsDes, String cpOrderId) {
        this.orderId = orderId;
        this.roleId = roleId;
        this.serverId = serverId;
        this.goodsName = goodsName;
        this.goodsDes = goodsDes;
        this.cpOrderId = cpOrderId;
    }
}
