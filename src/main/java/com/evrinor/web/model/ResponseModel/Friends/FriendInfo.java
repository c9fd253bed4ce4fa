/*
 * Holds one friend's profile and the caller's relation to it. Only Status and the two remark names
 * have setters, so only these three can change on an existing instance. Every other field keeps
 * the value it was built with.
 */
package com.evrinor.web.model.ResponseModel.Friends;

import java.io.Serializable;

/**
 * 好友资料。
 */
public class FriendInfo implements Serializable {
    /**
     * LogId and LogRemark have no setters.
     */
    private String LogId;
    private String LogRemark;
    // 好友的店铺 ID（营业执照、备注名按它查询和设置）
    private String ShopId;
    // 是否已是好友 0 否，1 是
    private int IsFriend;
    /**
     * Status is an int kept apart from IsFriend. It defaults to 0 when unset.
     */
    private int Status;
    private String ShopLogo;
    private String ShopName;
    /**
     * The remark fields pair with ShopName and UserName but are stored separately. They start null
     * until set.
     */
    private String ShopNameRemark;
    private String UserName;
    private String UserNameRemark;
    private String Mobile;
    private String AreaName;
    /**
     * CredentialsStatus is an int, so it defaults to 0 when the value is never filled.
     */
    private int CredentialsStatus;

    public String getLogId() {
        return LogId;
    }

    public String getLogRemark() {
        return LogRemark;
    }

    public String getShopId() {
        return ShopId;
    }

    public int getIsFriend() {
        return IsFriend;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public String getShopLogo() {
        return ShopLogo;
    }

    public String getShopName() {
        return ShopName;
    }

    public String getShopNameRemark() {
        return ShopNameRemark;
    }

    public void setShopNameRemark(String shopNameRemark) {
        ShopNameRemark = shopNameRemark;
    }

    public String getUserName() {
        return UserName;
    }

    public String getUserNameRemark() {
        return UserNameRemark;
    }

    public void setUserNameRemark(String userNameRemark) {
        UserNameRemark = userNameRemark;
    }

    public String getMobile() {
        return Mobile;
    }

    public String getAreaName() {
        return AreaName;
    }

    public int getCredentialsStatus() {
        return CredentialsStatus;
    }
}
