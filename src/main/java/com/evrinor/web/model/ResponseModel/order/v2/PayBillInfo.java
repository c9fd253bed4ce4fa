package com.evrinor.web.model.ResponseModel.order.v2;

/**
 * 支付单详情。调用方未读取任何字段。
 */
public class PayBillInfo {
}
