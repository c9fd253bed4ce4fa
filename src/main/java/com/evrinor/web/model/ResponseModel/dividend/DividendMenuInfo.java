package com.evrinor.web.model.ResponseModel.dividend;

/**
 * 分红类型菜单项。调用方未读取任何字段。
 */
public class DividendMenuInfo {
}
