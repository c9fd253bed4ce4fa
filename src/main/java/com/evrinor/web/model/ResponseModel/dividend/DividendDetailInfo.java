package com.evrinor.web.model.ResponseModel.dividend;

/**
 * 分红详情。调用方未读取任何字段。
 */
public class DividendDetailInfo {
}
