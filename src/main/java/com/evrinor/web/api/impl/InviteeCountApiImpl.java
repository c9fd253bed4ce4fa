/*
 * Fetches a single Integer count by posting an empty parameter set to
 * /AssistInCredential/NewInviteeCount and parsing the JSON reply with Gson into a BaseEntry.
 */
package com.evrinor.web.api.impl;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evrinor.web.api.CountApi;
import com.evrinor.web.model.ResponseModel.BaseEntry;

import java.lang.reflect.Type;

public class InviteeCountApiImpl extends ApiClient implements CountApi {

	@Override
	public BaseEntry<Integer> getCount() {
		QueryParams qp = new QueryParams();

		String json = this.post("/AssistInCredential/NewInviteeCount", qp);

		Log.i(TAG, "NewInviteeCount json:" + json);

		Type type = new TypeToken<BaseEntry<Integer>>() {
		}.getType();

		// If the reply string is null, Gson returns null here instead of an entry.
		BaseEntry<Integer> resultInfo = (BaseEntry<Integer>) (new Gson().fromJson(json, type));

		return resultInfo;
	}

}
