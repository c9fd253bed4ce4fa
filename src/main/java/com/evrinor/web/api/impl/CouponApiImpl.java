/*
 * Requests coupon data: the caller's coupon list, the coupons usable for a given amount, and the
 * count of usable coupons. Each call posts string parameters to a fixed path and parses the JSON
 * reply with Gson into a typed BaseEntry. Every method is stateless and independent of the others.
 */
package com.evrinor.web.api.impl;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evrinor.web.api.CouponApi;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.coupon.CouponInfo;
import com.evrinor.web.model.ResponseModel.coupon.UseCouponInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class CouponApiImpl extends ApiClient implements CouponApi {


	@Override
	public BaseEntry<ArrayList<CouponInfo>> getCoupons(	String state,
														String pageIndex,
														String pageSize) {
		
		QueryParams qp = new QueryParams();
		
		// All three arguments are added exactly as given, with no null or empty check, so the
		// caller must supply the state and paging text.
		qp.addParam("state", state);
		qp.addParam("pageIndex", pageIndex);
		qp.addParam("pageSize", pageSize);
		
		String json = this.post("/Coupon/MyCoupons", qp);
		
		Log.i(TAG, "getMyCoupons json:" + json);
		
		Type type = new TypeToken<BaseEntry<ArrayList<CouponInfo>>>(){}.getType();
		
		BaseEntry<ArrayList<CouponInfo>> resultInfo = (BaseEntry<ArrayList<CouponInfo>>)(new Gson().fromJson(json, type));
		
		return resultInfo;
	}

	@Override
	public BaseEntry<UseCouponInfo> getCouponUse(String amount) {
		
		QueryParams qp = new QueryParams();
		
		// The amount is sent as the caller formatted it; nothing here parses or validates it.
		qp.addParam("amount", amount);

		String json = this.post("/Coupon/UsableCoupons", qp);

		Log.i(TAG, "UsableCoupons json:" + json);
		
		Type type = new TypeToken<BaseEntry<UseCouponInfo>>(){}.getType();
		
		BaseEntry<UseCouponInfo> resultInfo = (BaseEntry<UseCouponInfo>)(new Gson().fromJson(json, type));
		
		return resultInfo;
	}

	@Override
	public BaseEntry<Integer> getCouponCount() {

		QueryParams qp = new QueryParams();

		String json = this.post("/Coupon/UsableCouponCount", qp);

		Log.i(TAG, "usableCouponCount json:" + json);

		// No parameters are sent, and the count arrives wrapped in the entry rather than as a bare
		// number.
		Type type = new TypeToken<BaseEntry<Integer>>(){}.getType();

		BaseEntry<Integer> resultInfo = (BaseEntry<Integer>)(new Gson().fromJson(json, type));

		return resultInfo;
	}
}
