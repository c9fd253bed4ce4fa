/*
 * Declares a list of view logs for an order and user, and a single order lookup by several String
 * filters.
 */
package com.evrinor.web.api;

import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.OrderInfo;
import com.evrinor.web.model.ResponseModel.order.v2.ViewLogInfo;

import java.util.ArrayList;

/**
 * 订单操作浏览记录接口
 */
public interface OrderViewApi {
    BaseEntry<ArrayList<ViewLogInfo>> getViewLogs(String orderId,
                                                  String userId);

    /**
     * Five String filters including status. They are all Strings, even where they identify
     * records, so swapping arguments still compiles.
     */
    BaseEntry<OrderInfo> getOrderByParams(String orderId,
                                          String orderCode,
                                          String recipient,
                                          String userId,
                                          String status);
}
