/*
 * Splits coupons into two lists of CouponInfo, Able and Disable. Neither field is initialised, so
 * either list is null until it is set.
 */
package com.evrinor.web.model.ResponseModel.coupon;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 某金额下可用与不可用的优惠券。
 */
public class UseCouponInfo implements Serializable {
    private ArrayList<CouponInfo> Able;
    private ArrayList<CouponInfo> Disable;

    public ArrayList<CouponInfo> getAble() {
        return Able;
    }

    public ArrayList<CouponInfo> getDisable() {
        return Disable;
    }
}
