package com.evrinor.web.model.event;

/**
 * 请求显示流水日期/分类选择。无字段。
 */
public class ShowSelFlowDateEvent {
}
