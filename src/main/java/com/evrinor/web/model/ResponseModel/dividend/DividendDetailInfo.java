/*
 * Read-only holder for one dividend's details. AfterTaxDividend is not computed from Dividend and
 * Tax here; all three amounts are stored as given, so they are returned unchanged whether or not
 * they agree.
 */
package com.evrinor.web.model.ResponseModel.dividend;

/**
 * 分红详情：类型、税前金额、代扣税费、税后金额、时间、说明。
 */
public class DividendDetailInfo {
    private String TypeName;
    private double Dividend;
    private double Tax;
    private double AfterTaxDividend;
    private String Time;
    private String Remark;

    public String getTypeName() {
        return TypeName;
    }

    public double getDividend() {
        return Dividend;
    }

    public double getTax() {
        return Tax;
    }

    public double getAfterTaxDividend() {
        return AfterTaxDividend;
    }

    public String getTime() {
        return Time;
    }

    public String getRemark() {
        return Remark;
    }
}
