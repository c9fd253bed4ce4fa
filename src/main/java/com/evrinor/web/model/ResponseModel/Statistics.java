/*
 * Holds profit and business totals for the shop. DifActiveChildrenCount is the only int; every
 * other value is a string, including TotalChildrenCount, so the two counts are read differently.
 */
package com.evrinor.web.model.ResponseModel;

import java.io.Serializable;

/**
 * Profit and business statistics (/Statistics/GetStatistics). Amounts come as display text.
 */
public class Statistics implements Serializable {

    /**
     * As an int, this defaults to 0 when unset, so a missing value reads as zero.
     */
    private int DifActiveChildrenCount;
    private String TotalProfit;
    private String TodayProfit;
    private String YesterdayProfit;
    /**
     * ProfitBalance is display text and must be parsed before any calculation.
     */
    private String ProfitBalance;
    private String TotalAmount;
    private String MonthAmount;
    private String TotalChildrenCount;

    public int getDifActiveChildrenCount() {
        return DifActiveChildrenCount;
    }

    public String getTotalProfit() {
        return TotalProfit;
    }

    public String getTodayProfit() {
        return TodayProfit;
    }

    public String getYesterdayProfit() {
        return YesterdayProfit;
    }

    public String getProfitBalance() {
        return ProfitBalance;
    }

    public String getTotalAmount() {
        return TotalAmount;
    }

    public String getMonthAmount() {
        return MonthAmount;
    }

    public String getTotalChildrenCount() {
        return TotalChildrenCount;
    }
}
