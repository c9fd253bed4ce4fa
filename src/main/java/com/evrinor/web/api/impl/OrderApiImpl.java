/*
 * Sends two order requests. One posts an order id to /Order/Delete and returns the status
 * envelope; the other posts a channel and an amount to /Order/CheckAmount and parses an Integer
 * result. Both build, post, log and parse with Gson in the same way.
 */
package com.evrinor.web.api.impl;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evrinor.web.api.CheckApi;
import com.evrinor.web.model.ResponseModel.BaseEntry;

import java.lang.reflect.Type;

public class OrderApiImpl extends ApiClient implements CheckApi {

	@Override
	public BaseEntry validate(String orderId) {

		QueryParams qp = new QueryParams();

		// The order id is sent without a null or empty check.
		qp.addParam("orderId", orderId);

		String json = this.post("/Order/Delete", qp);

		Log.i(TAG, "deleteOrder json:" + json);

		Type type = new TypeToken<BaseEntry>(){}.getType();

		BaseEntry resultInfo = (BaseEntry)(new Gson().fromJson(json, type));

		return resultInfo;
	}

	@Override
	public BaseEntry<Integer> getStatusCount(String type, String source) {

		QueryParams qp = new QueryParams();

		// The first argument is sent as channelId and the second as amount. The local variable is
		// named type2 because the parameter called type is already in scope.
		qp.addParam("channelId", type);
		qp.addParam("amount", source);

		String json = this.post("/Order/CheckAmount", qp);

		Log.i(TAG, "checkAmount json:" + json);

		Type type2 = new TypeToken<BaseEntry<Integer>>(){}.getType();

		BaseEntry<Integer> resultInfo = (BaseEntry<Integer>)(new Gson().fromJson(json, type2));

		return resultInfo;
	}
}
