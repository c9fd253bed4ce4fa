/*
 * Holds the user's profile for the account center: name, avatar, mobile, ID number, area and QR
 * code. Mobile is the only field with a setter, so it is the one value callers can replace without
 * building a new object.
 */
package com.evrinor.web.model.ResponseModel.user;

import java.io.Serializable;

/**
 * 账号中心的用户信息。
 */
public class UserCenterInfo implements Serializable {
    private String Name;
    private String Avatar;
    private String Mobile;
    private String IDNumber;
    private String AreaName;
    private String QrCode;

    public String getName() {
        return Name;
    }

    public String getAvatar() {
        return Avatar;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String mobile) {
        Mobile = mobile;
    }

    public String getIDNumber() {
        return IDNumber;
    }

    public String getAreaName() {
        return AreaName;
    }

    public String getQrCode() {
        return QrCode;
    }
}
