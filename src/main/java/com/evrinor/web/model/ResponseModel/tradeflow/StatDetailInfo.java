/*
 * One row of a yearly or monthly statistic. Depending on the kind of statistic, a row fills either
 * GroupId and GroupName or Date, and this class does not enforce which. BillCount is text and
 * TotalAmount is a double.
 */
package com.evrinor.web.model.ResponseModel.tradeflow;

import java.io.Serializable;

/**
 * 年/月统计的一行：按分组或按日期。
 */
public class StatDetailInfo implements Serializable {
    private String GroupId;
    private String GroupName;
    private String Date;
    private String BillCount;
    private double TotalAmount;

    public String getGroupId() {
        return GroupId;
    }

    public String getGroupName() {
        return GroupName;
    }

    public String getDate() {
        return Date;
    }

    public String getBillCount() {
        return BillCount;
    }

    public double getTotalAmount() {
        return TotalAmount;
    }
}
