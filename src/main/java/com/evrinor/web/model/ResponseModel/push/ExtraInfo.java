/*
 * Holds a push message's extra data: a numeric type and the flowInfo string. Both fields are
 * read-only here.
 */
package com.evrinor.web.model.ResponseModel.push;

/**
 * 推送的附加信息。推送附加字段以小写键、字符串值传来，故字段名为小写，flowInfo 保持原文。
 */
public class ExtraInfo {
    // 推送类型，如 5、9（交易流水）
    private int type;
    private String flowInfo;

    public int getType() {
        return type;
    }

    public String getFlowInfo() {
        return flowInfo;
    }
}
