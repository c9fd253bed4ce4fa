/*
 * One shop a user can log in to, with its shop id, user id, code, status, name, logo and flag.
 * Every field has only a getter. Status is an int, and this class rejects no value in it.
 */
package com.evrinor.web.model.ResponseModel.user;

import java.io.Serializable;

/**
 * 用户可登录的店铺。
 */
public class ShopUserInfo implements Serializable {
    private int ShopId;
    private int UserId;
    private String Code;
    // 1 正常
    private int Status;
    private String Name;
    private String Logo;
    private String Flag;

    public int getShopId() {
        return ShopId;
    }

    public int getUserId() {
        return UserId;
    }

    public String getCode() {
        return Code;
    }

    public int getStatus() {
        return Status;
    }

    public String getName() {
        return Name;
    }

    public String getLogo() {
        return Logo;
    }

    public String getFlag() {
        return Flag;
    }
}
