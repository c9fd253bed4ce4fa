/*
 * Groups the user's details with the list of their shops. Both fields are read-only and may be
 * null.
 */
package com.evrinor.web.model.ResponseModel.user;

import java.util.ArrayList;

/**
 * 账号中心：用户信息与其店铺。
 */
public class AccountCenterInfo {
    private UserCenterInfo Account;
    private ArrayList<CenterShopInfo> Shops;

    public UserCenterInfo getAccount() {
        return Account;
    }

    public ArrayList<CenterShopInfo> getShops() {
        return Shops;
    }
}
