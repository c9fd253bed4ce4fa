/*
 * Holds one shop entry of the invite response as a mutable bean: private fields, each with a plain
 * getter and setter, and no checks or derived values. An object made by the default constructor
 * reads 0 for every int field and null for every string until its setter is called.
 */
package com.evrinor.web.model.ResponseModel.invite;

import java.io.Serializable;

public class ImmediateShopInfo implements Serializable {
    private int ShopId;
    private String Name;
    private String Logo;
    private int MerchantType;
    /**
     * Stored as an int rather than a boolean; this class gives no meaning to any value and accepts
     * any int, so the meaning of each value is set elsewhere.
     */
    private int HasTraded;
    private String AreaName;
    private String Time;

    public int getShopId() {
        return ShopId;
    }

    public void setShopId(int shopId) {
        ShopId = shopId;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getLogo() {
        return Logo;
    }

    public void setLogo(String logo) {
        Logo = logo;
    }

    public int getMerchantType() {
        return MerchantType;
    }

    public void setMerchantType(int merchantType) {
        MerchantType = merchantType;
    }

    public int getHasTraded() {
        return HasTraded;
    }

    public void setHasTraded(int hasTraded) {
        HasTraded = hasTraded;
    }

    public String getAreaName() {
        return AreaName;
    }

    public void setAreaName(String areaName) {
        AreaName = areaName;
    }

    public String getTime() {
        return Time;
    }

    public void setTime(String time) {
        Time = time;
    }
}
