/*
 * Holds shop details, a user name and a status code for a staff invitation, each in a Serializable
 * field with a get/set pair and no logic.
 */
package com.evrinor.web.model.ResponseModel.user;

import java.io.Serializable;

public class InviteStaffInfo implements Serializable {
    /// <summary>
    /// 店铺ID
    /// </summary>
    private int ShopId;

    public int getShopId() {
        return ShopId;
    }

    public void setShopId(int shopId) {
        ShopId = shopId;
    }

    /// <summary>
    /// 店铺SID
    /// </summary>
    private String ShopSid;

    /**
     * Kept alongside the int ShopId; neither setter updates the other, so callers must keep the
     * two identifiers consistent.
     */
    public String getShopSid() {
        return ShopSid;
    }

    public void setShopSid(String shopSid) {
        ShopSid = shopSid;
    }

    /// <summary>
    /// 店铺名称
    /// </summary>
    private String ShopName;

    public String getShopName() {
        return ShopName;
    }

    public void setShopName(String shopName) {
        ShopName = shopName;
    }

    /// <summary>
    /// 店铺logo
    /// </summary>
    private String ShopLogo;

    public String getShopLogo() {
        return ShopLogo;
    }

    public void setShopLogo(String shopLogo) {
        ShopLogo = shopLogo;
    }

    /// <summary>
    /// 用户名称
    /// </summary>
    private String UserName;

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    /// <summary>
    /// 未处理：0
    /// 确认：1
    /// 拒绝：2
    /// 取消：3
    /// </summary>
    private int Status;

    /**
     * A new object reads 0, the listed code for unhandled, so an unset status looks pending rather
     * than confirmed, refused or cancelled.
     */
    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }
}
