/*
 * Declares coupon queries: a count, usage details for one coupon id, and a list filtered by
 * account and status.
 */
package com.evrinor.web.api;

import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.coupon.CouponInfo;
import com.evrinor.web.model.ResponseModel.coupon.UseCouponInfo;

import java.util.ArrayList;

/**
 * 用户优惠券接口
 */
public interface CouponApi {
    BaseEntry<Integer> getCouponCount();

    BaseEntry<UseCouponInfo> getCouponUse(String couponId);

    /**
     * nextPage is a String, not an int page index like the paged calls in the other interfaces.
     */
    BaseEntry<ArrayList<CouponInfo>> getCoupons(
            String account,
            String status,
            String nextPage);
}
