/*
 * Wraps a license as an ordered list of ShopBusinessLicense items. Neither type is Serializable.
 */
package com.evrinor.web.model.ResponseModel.Friends;

import java.util.ArrayList;

/**
 * 好友店铺的营业执照：逐项的名称和内容。
 */
public class FriendBusinessLicense {
    /**
     * Stays null, not empty, when never filled.
     */
    private ArrayList<ShopBusinessLicense> Items;

    public ArrayList<ShopBusinessLicense> getItems() {
        return Items;
    }
}
