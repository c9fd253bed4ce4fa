/*
 * One label-and-text pair of a license. Both strings are read-only and may be null.
 */
package com.evrinor.web.model.ResponseModel.Friends;

/**
 * 营业执照的一项：名称与值。
 */
public class ShopBusinessLicense {
    private String Name;
    private String Value;

    public String getName() {
        return Name;
    }

    public String getValue() {
        return Value;
    }
}
