/*
 * Wraps the trade flow calls: yearly, monthly and per-staff yearly statistics, daily stats, paged
 * flow records, marking a flow with a state, and reading or setting the shop's flow permission.
 * Every method builds a fresh QueryParams, posts it to one fixed path, logs the reply under TAG
 * and parses it with Gson into a BaseEntry of the matching type. No state is held between calls.
 */
package com.evrinor.web.api.impl;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evrinor.web.api.TradeFlowApi;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.tradeflow.DayStatInfo;
import com.evrinor.web.model.ResponseModel.tradeflow.FlowInfo;
import com.evrinor.web.model.ResponseModel.tradeflow.StatInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class TradeFlowApiImpl extends ApiClient implements TradeFlowApi {
    //年度统计
    @Override
    public BaseEntry<StatInfo> getStatInfoByRange(String year, String staffId) {
        QueryParams qp = new QueryParams();
        qp.addParam("year", year);
        // Only null skips staffId; an empty string is still sent as a parameter.
        if (staffId != null) {
            qp.addParam("staffId", staffId);
        }
        String json = post("/TradeFlow/GetYearStat", qp);
        Log.i(TAG, "getYearStat json:" + json);
        Type type = new TypeToken<BaseEntry<StatInfo>>() {
        }.getType();
        return new Gson().fromJson(json, type);
    }

    //月度统计
    @Override
    public BaseEntry<StatInfo> getStatInfoDetail(String year, String month, String staffId) {
        QueryParams qp = new QueryParams();
        // year and month are passed as strings untouched, so the caller decides their format.
        qp.addParam("year", year);
        qp.addParam("month", month);
        if (staffId != null) {
            qp.addParam("staffId", staffId);
        }
        String json = post("/TradeFlow/GetMonthStat", qp);
        Log.i(TAG, "getMonthStat json:" + json);
        Type type = new TypeToken<BaseEntry<StatInfo>>() {
        }.getType();
        return new Gson().fromJson(json, type);
    }

    @Override
    public BaseEntry<StatInfo> getStatInfo(String year) {
        // Unlike the two statistics calls above, this one takes no staffId and posts only the
        // year.
        QueryParams qp = new QueryParams();
        qp.addParam("year", year);
        String json = post("/TradeFlow/GetStaffYearStat", qp);
        Log.i(TAG, "getStaffYearStat json:" + json);
        Type type = new TypeToken<BaseEntry<StatInfo>>() {
        }.getType();
        return new Gson().fromJson(json, type);
    }

    //交易流水的明细
    @Override
    public BaseEntry<ArrayList<FlowInfo>> getFlows(String date, String channel, String scene, String staffId, String pageIndex, String pageSize) {
        QueryParams qp = new QueryParams();
        qp.addParam("date", date);
        // channel, scene and staffId are independent filters, each left out when null, so passing
        // all three as null sends just date, pageIndex and pageSize.
        if (channel != null) {
            qp.addParam("channel", channel);
        }
        if (scene != null) {
            qp.addParam("scene", scene);
        }
        if (staffId != null) {
            qp.addParam("staffId", staffId);
        }
        // Paging values arrive as strings and are sent as given, unlike MessageApiImpl, which
        // converts int arguments.
        qp.addParam("pageIndex", pageIndex);
        qp.addParam("pageSize", pageSize);
        String json = post("/TradeFlow/GetFlows", qp);
        Log.i(TAG, "getFlows json:" + json);
        Type type = new TypeToken<BaseEntry<ArrayList<FlowInfo>>>() {
        }.getType();
        return new Gson().fromJson(json, type);
    }

    //标记流水
    @Override
    public BaseEntry exportFlows(String flowNo, String state) {
        QueryParams qp = new QueryParams();
        // Posts flowNo and state to the mark path; the reply is parsed as a raw BaseEntry with no
        // payload type.
        qp.addParam("flowNo", flowNo);
        qp.addParam("state", state);
        String json = post("/TradeFlow/MarkTradeFlow", qp);
        Log.i(TAG, "markTradeFlow json:" + json);
        Type type = new TypeToken<BaseEntry>() {
        }.getType();
        return new Gson().fromJson(json, type);
    }

    @Override
    public BaseEntry<DayStatInfo> getDayStats(String date, String type) {
        QueryParams qp = new QueryParams();
        qp.addParam("date", date);
        qp.addParam("type", type);
        String json = post("/TradeFlow/GetDayStat", qp);
        Log.i(TAG, "markTradeFlow json:" + json);
        // Named type1 because the parameter type already takes that name in this scope.
        Type type1 = new TypeToken<BaseEntry<DayStatInfo>>() {
        }.getType();
        return new Gson().fromJson(json, type1);
    }

    //获取流水权限
    @Override
    public BaseEntry<Integer> getTradeCount() {
        QueryParams qp = new QueryParams();
        // No parameters are sent; the reply's payload is read as an Integer through the BaseEntry
        // type token.
        String resJson = post("/Shop/GetTradeFlowAuth", qp);
        Log.i(TAG, "getTradeFlowAuth json:" + resJson);
        Type type = new TypeToken<BaseEntry<Integer>>() {
        }.getType();
        return new Gson().fromJson(resJson, type);
    }

    //设置流水权限
    @Override
    public BaseEntry getFlowDetail(String state) {
        QueryParams qp = new QueryParams();
        // state is the only value sent and is passed as given; the reply is parsed as a raw
        // BaseEntry envelope.
        qp.addParam("state", state);
        String json = post("/Shop/SetTradeFlowAuth", qp);
        Log.i(TAG, "setTradeFlowAuth json:" + json);
        Type type = new TypeToken<BaseEntry>() {
        }.getType();
        return new Gson().fromJson(json, type);
    }


}
