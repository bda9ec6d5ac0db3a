/*
 * Holds one purchase's order details (server, role, product, extension text and prices) and works
 * out the amount to charge from the original price minus a discount, only when a global switch
 * allows it. Callers fill the fields through setters, then read getRealPayMoney or serialize the
 * whole object with toJson. String fields start as "" and the discount as zero, but origPrice
 * starts null and must be set before the amount is read.
 */
package com.belnotra.sysdk.entity;

import com.google.gson.Gson;
import com.belnotra.sysdk.common.Config;
import com.belnotra.sysdk.utils.LogUtils;

import java.io.Serializable;
import java.math.BigDecimal;

public class PayParams implements Serializable {
    private BigDecimal origPrice; //原价（未扣除优惠）
    private String serverID = "";
    private String serverNAME = "";
    private String roleID = "";
    private String roleNAME = "";
    private String productID = "";
    private String productNAME = "";
    //扩展字段
    private String extension = "";
    /**
     * Zero by default, so with discounting on and no discount set, the charge equals origPrice.
     */
    private BigDecimal discountMoney = new BigDecimal("0"); //优惠的钱

    public BigDecimal getDiscountMoney() {
        return discountMoney;
    }

    /**
     * Subtracts only when the init settings held in Config enable discounts; e.g. origPrice 6.00
     * with discount 1.00 gives 5.00 when enabled, and 6.00 otherwise. With origPrice unset, the
     * enabled branch throws NullPointerException and the other branch returns null.
     */
    public BigDecimal getRealPayMoney() {
        if (Config.INSTANCE.getInitEntity().getDiscountEnable()) {
            return origPrice.subtract(discountMoney);
        } else {
            return origPrice;
        }
    }

    public void setDiscountMoney(BigDecimal discountMoney) {
        this.discountMoney = discountMoney;
    }

    public String getServerID() {
        return serverID;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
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

    public String getProductID() {
        return productID;
    }

    public void setProductID(String productID) {
        this.productID = productID;
    }

    public String getProductNAME() {
        return productNAME;
    }

    public void setProductNAME(String productNAME) {
        this.productNAME = productNAME;
    }

    public BigDecimal getOrigPrice() {
        return origPrice;
    }

    public void setOrigPrice(BigDecimal origPrice) {
        this.origPrice = origPrice;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    /**
     * Gson writes every field, and by default leaves out null ones such as an unset origPrice; any
     * failure is logged and turned into an empty string rather than thrown to the caller.
     */
    public String toJson() {
        String JSONStr;
        try {
            Gson gson = new Gson();
            JSONStr = gson.toJson(this);
            LogUtils.i("object.toString():" + JSONStr);
        } catch (Exception e) {
            LogUtils.i("JSONException:" + e.getMessage());
            JSONStr = "";
            e.printStackTrace();
        }
        return JSONStr;
    }
}
