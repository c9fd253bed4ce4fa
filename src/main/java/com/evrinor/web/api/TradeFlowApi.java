/*
 * Declares trade-flow queries for a shop: a count, statistics with no time argument, for a named
 * range or for explicit start and end times, paged flow lists, an export, and per-flow and per-day
 * detail. The three statistics calls share the StatInfo payload.
 */
package com.evrinor.web.api;

import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.tradeflow.DayStatInfo;
import com.evrinor.web.model.ResponseModel.tradeflow.FlowInfo;
import com.evrinor.web.model.ResponseModel.tradeflow.StatInfo;

import java.util.ArrayList;

public interface TradeFlowApi {
    BaseEntry<Integer> getTradeCount();

    BaseEntry<StatInfo> getStatInfo(String shopId);

    /**
     * range is a free String, and the signature does not fix its accepted values.
     */
    BaseEntry<StatInfo> getStatInfoByRange(
            String shopId,
            String range);

    BaseEntry<StatInfo> getStatInfoDetail(
            String shopId,
            String startTime,
            String endTime);

    /**
     * pageNum and pageSize are Strings here, unlike the int paging arguments in most other
     * interfaces, so callers convert page numbers to text.
     */
    BaseEntry<ArrayList<FlowInfo>> getFlows(
            String shopId,
            String type,
            String orderNo,
            String account,
            String pageNum,
            String pageSize
    );

    BaseEntry exportFlows(String account, String type);

    BaseEntry getFlowDetail(String flowId);

    BaseEntry<DayStatInfo> getDayStats(String date, String account);
}
