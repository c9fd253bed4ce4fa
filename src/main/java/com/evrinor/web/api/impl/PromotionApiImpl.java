/*
 * Fetches the promotion list by posting an empty parameter set to /Promotions/GetPromotions. The
 * JSON reply is parsed with Gson into a BaseEntry holding PromotionInfo items, whose element type
 * the anonymous TypeToken preserves.
 */
package com.evrinor.web.api.impl;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evrinor.web.api.PromotionApi;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.activities.PromotionInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class PromotionApiImpl extends ApiClient implements PromotionApi {

	@Override
	public BaseEntry<ArrayList<PromotionInfo>> getPromotions() {
		QueryParams qp = new QueryParams();
		
		String json = this.post("/Promotions/GetPromotions", qp);

		Log.i(TAG, "getPromotions json:" + json);
		
		Type type = new TypeToken<BaseEntry<ArrayList<PromotionInfo>>>(){}.getType();
		
		BaseEntry<ArrayList<PromotionInfo>> resultInfo = (BaseEntry<ArrayList<PromotionInfo>>)(new Gson().fromJson(json, type));

		return resultInfo;
	}

	
}
