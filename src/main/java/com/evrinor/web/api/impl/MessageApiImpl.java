/*
 * Fetches a page of push messages for one shop by posting the paging values and shop id, logging
 * the raw reply, then parsing it with Gson.
 */
package com.evrinor.web.api.impl;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evrinor.web.api.MessageApi;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.push.MessageInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class MessageApiImpl extends ApiClient implements MessageApi {
    //获取消息
    @Override
    public BaseEntry<ArrayList<MessageInfo>> getMessages(int pageIndex, int pageSize, int shopId) {
        QueryParams qp = new QueryParams();
        qp.addParam("pageIndex", "" + pageIndex);
        qp.addParam("pageSize", "" + pageSize);
        qp.addParam("shopId", "" + shopId);

        String json = post("/Push/GetMessages", qp);
        Log.i(TAG, "getMessages json:" + json);
        // The anonymous TypeToken subclass keeps the full generic type, so Gson builds MessageInfo
        // objects inside the list rather than untyped maps.
        Type type = new TypeToken<BaseEntry<ArrayList<MessageInfo>>>() {
        }.getType();
        return new Gson().fromJson(json, type);
    }
}
