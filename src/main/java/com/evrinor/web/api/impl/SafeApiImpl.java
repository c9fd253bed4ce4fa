/*
 * Wraps three insurance calls: listing insurance items, posting an add request, and fetching one
 * insurance file by its number. Each posts to a fixed path, logs the reply under TAG and parses it
 * with Gson into a BaseEntry.
 */
package com.evrinor.web.api.impl;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evrinor.web.api.SafeApi;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.safe.SafeInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class SafeApiImpl extends ApiClient implements SafeApi {
    @Override
    public BaseEntry<ArrayList<SafeInfo>> getSafeItems() {
        QueryParams qp = new QueryParams();
        String resJson = post("/SafeInsurance/GetInsuranceList", qp);
        Log.i(TAG, "getInsuranceList json:" + resJson);
        Type type = new TypeToken<BaseEntry<ArrayList<SafeInfo>>>() {
        }.getType();
        return new Gson().fromJson(resJson, type);
    }

    @Override
    public BaseEntry resetSafe() {
        QueryParams qp = new QueryParams();
        // Posts to the Add path with an empty parameter set and reads only the BaseEntry envelope.
        String resJson = post("/SafeInsurance/Add", qp);
        Log.i(TAG, "AddInsuranceList json:" + resJson);
        Type type = new TypeToken<BaseEntry>() {
        }.getType();
        return new Gson().fromJson(resJson, type);
    }

    @Override
    public BaseEntry<String> getSafeDetail(String insuranceNo) {
        QueryParams qp = new QueryParams();
        // insuranceNo is the only parameter; the payload comes back as a plain String inside the
        // BaseEntry.
        qp.addParam("insuranceNo", insuranceNo);
        String resJson = post("/SafeInsurance/GetInsuranceFile", qp);
        Log.i(TAG, "getInsuranceFile json:" + resJson);
        Type type = new TypeToken<BaseEntry<String>>() {
        }.getType();
        return new Gson().fromJson(resJson, type);
    }
}
