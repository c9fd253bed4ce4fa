package com.evrinor.web.model.ResponseModel;

import java.io.Serializable;

/**
 * Sign-in token (/Account/LoginShop, /Account/LoginByToken), kept in UserPrefs. It also names the
 * shop and user it belongs to.
 */
public class Token implements Serializable {

    private String Token;
    private String UserId;
    private String ShopId;

    public String getToken() {
        return Token;
    }

    public String getUserId() {
        return UserId;
    }

    public String getShopId() {
        return ShopId;
    }
}
