/*
 * One trade flow record with its numbers, pay time, amounts, picture flag, order text and mark.
 * Mark is the only field with a setter, so it is the one value callers can change in place.
 */
package com.evrinor.web.model.ResponseModel.tradeflow;

/**
 * 交易流水（旧版）。
 */
public class FlowInfo {
    private String FlowNo;
    private String OrderId;
    private String PayTime;
    private double OrderAmount;
    private double PayAmount;
    // 1 表示含图片
    private int Picture;
    private String OrderInfo;
    // "1" 表示已标记
    private String Mark;

    public String getFlowNo() {
        return FlowNo;
    }

    public String getOrderId() {
        return OrderId;
    }

    public String getPayTime() {
        return PayTime;
    }

    public double getOrderAmount() {
        return OrderAmount;
    }

    public double getPayAmount() {
        return PayAmount;
    }

    public int getPicture() {
        return Picture;
    }

    public String getOrderInfo() {
        return OrderInfo;
    }

    public String getMark() {
        return Mark;
    }

    /**
     * The given string is stored as is. No check limits it to "1" or to any other value.
     */
    public void setMark(String mark) {
        Mark = mark;
    }
}
