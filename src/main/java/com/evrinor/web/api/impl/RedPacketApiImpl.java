/*
 * Opens a red packet and pages through red packet flow records. Each method posts form parameters
 * to one server endpoint through the inherited post method, logs the raw JSON reply, and parses it
 * into a typed BaseEntry with Gson. No state is kept between calls.
 */
package com.evrinor.web.api.impl;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evrinor.web.api.RedPacketApi;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.redpacket.RedPacketFlows;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * 红包实现类
 */
public class RedPacketApiImpl extends ApiClient implements RedPacketApi{
    /**
     * 拆开红包
     * @param orderId 订单号
     * @param payNo 支付单号
     */
    @Override
    public BaseEntry<String> getRedPacketText(String orderId, String payNo){
        QueryParams query = new QueryParams();
        query.addParam("orderId", orderId);
        query.addParam("payNo", payNo);
        String result = post("/redpacket/open", query);
        Log.i(TAG, "open json:" + result);
        // The anonymous TypeToken subclass keeps the full generic type, so Gson builds the data
        // part as a String instead of losing the type argument to erasure.
        Type type = new TypeToken<BaseEntry<String>>() {}.getType();
        Gson gson = new Gson();
        return (BaseEntry<String>) gson.fromJson(result, type);
    }

    /**
     * 获取红包列表
     * @param pageIndex 当前页数
     * @param pageSize 显示数量
     */
    @Override
    public BaseEntry<ArrayList<RedPacketFlows>> getRedPackets(int pageIndex, int pageSize){
        QueryParams query = new QueryParams();
        // Paging numbers go out as decimal strings, so pageIndex 2 is sent as "2".
        query.addParam("pageIndex", "" + pageIndex);
        query.addParam("pageSize", "" + pageSize);
        String result = post("/redpacket/flows", query);
        Log.i(TAG, "flows json:" + result);
        Type type = new TypeToken<BaseEntry<ArrayList<RedPacketFlows>>>() {}.getType();
        Gson gson = new Gson();
        return (BaseEntry<ArrayList<RedPacketFlows>>) gson.fromJson(result, type);
    }
}
