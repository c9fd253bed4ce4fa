package com.evrinor.web.model.ResponseModel.tradeflow;

/**
 * 年/月统计。调用方未读取任何字段。
 */
public class StatInfo {
}
