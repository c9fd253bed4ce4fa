/*
 * Holds the signed-in user's identity, shop, role flags and password state. Setters exist only for
 * name, password, mobile, avatar and shop name, so only these can be edited in place; ids, types
 * and flags stay as loaded. The int flags default to 0 when unset. That reads as not boss, not
 * white-listed, no pay password and no withdraw password.
 */
package com.evrinor.web.model.ResponseModel;

import java.io.Serializable;

/**
 * The signed-in user as the app keeps it (WebApplication.getUser); LoginActivity fills in only the
 * name and password to sign in.
 */
public class User implements Serializable {

    private String UserId;
    private String UserName;
    private String Pwd;
    private String Mobile;
    private String Avatar;
    private String ShopId;
    private String SId;
    private String ShopName;
    private String ProductsUrl;
    /**
     * ShopType and MerchantType are int codes. This class defines no values for them, and each
     * defaults to 0.
     */
    private int ShopType;
    private int MerchantType;
    private int IsBoss; // 1 boss
    private int IsWhiteList; // 1 white-listed
    private int PayPwdStatus; // 0 no pay password
    private int WithdrawPwdStatus; // 1 withdraw password set

    public String getUserId() {
        return UserId;
    }

    public String getUserName() {
        return UserName;
    }

    /**
     * Each setter overwrites the field on this same instance, so every holder of the object sees
     * the change.
     */
    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getPwd() {
        return Pwd;
    }

    /**
     * Pwd is a plain String held in memory alongside UserName.
     */
    public void setPwd(String pwd) {
        Pwd = pwd;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String mobile) {
        Mobile = mobile;
    }

    public String getAvatar() {
        return Avatar;
    }

    public void setAvatar(String avatar) {
        Avatar = avatar;
    }

    public String getShopId() {
        return ShopId;
    }

    public String getSId() {
        return SId;
    }

    public String getShopName() {
        return ShopName;
    }

    public void setShopName(String shopName) {
        ShopName = shopName;
    }

    public String getProductsUrl() {
        return ProductsUrl;
    }

    public int getShopType() {
        return ShopType;
    }

    public int getMerchantType() {
        return MerchantType;
    }

    public int getIsBoss() {
        return IsBoss;
    }

    public int getIsWhiteList() {
        return IsWhiteList;
    }

    public int getPayPwdStatus() {
        return PayPwdStatus;
    }

    public int getWithdrawPwdStatus() {
        return WithdrawPwdStatus;
    }
}
