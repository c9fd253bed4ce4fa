/*
 * One group's totals for a day: id, name, bill count, total amount, commission and amount
 * received. BillCount is text, while the money fields are doubles. GetAmount is not derived here
 * from TotalAmount and Commission; each value is stored on its own.
 */
package com.evrinor.web.model.ResponseModel.tradeflow;

import java.io.Serializable;

/**
 * 日统计的一组；DayStatInfo 的合计也用此类。
 */
public class DayStatDetailInfo implements Serializable {
    private String GroupId;
    private String GroupName;
    private String BillCount;
    private double TotalAmount;
    private double Commission;
    private double GetAmount;

    public String getGroupId() {
        return GroupId;
    }

    public String getGroupName() {
        return GroupName;
    }

    public String getBillCount() {
        return BillCount;
    }

    public double getTotalAmount() {
        return TotalAmount;
    }

    public double getCommission() {
        return Commission;
    }

    public double getGetAmount() {
        return GetAmount;
    }
}
