/*
 * Creates an order and reads an order's view logs through the /OrderV2 endpoints. Each call builds
 * string parameters, posts them, and parses the JSON reply with Gson into a typed BaseEntry. The
 * create call adds some keys only when their values are present and always adds a fixed source
 * marker.
 */
package com.evrinor.web.api.impl;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evrinor.web.api.OrderViewApi;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.OrderInfo;
import com.evrinor.web.model.ResponseModel.order.v2.ViewLogInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class OrderV2ApiImpl extends ApiClient implements OrderViewApi {

	@Override
	public BaseEntry<OrderInfo> getOrderByParams(	String initiatorId,
													String feeInDollar,
													String commissionScheme,
													String body,
													String content) {
		QueryParams qp = new QueryParams();

		// The payer id is optional: a null or empty value leaves payFriendId out of the request.
		if (initiatorId != null && !initiatorId.equals("")) {
			qp.addParam("payFriendId", initiatorId);
		}
		// amount, commissionScheme and product are always added, even when null, and the amount
		// text is sent as the caller formatted it.
		qp.addParam("amount", feeInDollar);
		qp.addParam("commissionScheme", commissionScheme);
		qp.addParam("product", body);

		// Every create request carries the fixed value from=2.
		qp.addParam("from", "2");

		// The attachment is sent only when non-empty.
		if (content != null && !content.equals("")) {
			qp.addParam("attachment", content);
		}

		String json = this.post("/OrderV2/Create", qp);

		Log.i(TAG, "createOrder json:" + json);

		Type type = new TypeToken<BaseEntry<OrderInfo>>() {
		}.getType();

		BaseEntry<OrderInfo> resultInfo = (BaseEntry<OrderInfo>) (new Gson().fromJson(json, type));

		return resultInfo;
	}

	@Override
	public BaseEntry<ArrayList<ViewLogInfo>> getViewLogs(	String orderId, String type) {
		QueryParams qp = new QueryParams();

		qp.addParam("orderId", orderId);
		qp.addParam("type", type);

		String json = this.post("/OrderV2/GetViewLogs", qp);

		Log.i(TAG, "getViewLogs json:" + json);

		// Named type2 because the parameter named type is already in scope, and Java forbids
		// redeclaring it.
		Type type2 = new TypeToken<BaseEntry<ArrayList<ViewLogInfo>>>() {
		}.getType();

		BaseEntry<ArrayList<ViewLogInfo>> resultInfo = (BaseEntry<ArrayList<ViewLogInfo>>) (new Gson().fromJson(json,
																												type2));

		return resultInfo;
	}

}
