/*
 * Holds one row of the dividend list. ShowType says what kind of row it is, and only some fields
 * apply to each kind. Every field has only a getter.
 */
package com.evrinor.web.model.ResponseModel.dividend;

import java.io.Serializable;

/**
 * 分红列表的一行。
 */
public class DividendInfo implements Serializable {
    // 0 明细，1 日期分组头，3 合计
    private int ShowType;
    private String Time;
    private boolean ShowMenu;
    /**
     * TotalCount and TotalAfterTaxDividend are separate fields from AfterTaxDividend, and nothing
     * here ties them together.
     */
    private int TotalCount;
    private double TotalAfterTaxDividend;
    private String TypeName;
    private double AfterTaxDividend;
    // 明细行的编号，查详情用
    private String Id;
    /**
     * Guid is kept apart from Id, and this class links them in no way.
     */
    private String Guid;

    public int getShowType() {
        return ShowType;
    }

    public String getTime() {
        return Time;
    }

    public boolean getShowMenu() {
        return ShowMenu;
    }

    public int getTotalCount() {
        return TotalCount;
    }

    public double getTotalAfterTaxDividend() {
        return TotalAfterTaxDividend;
    }

    public String getTypeName() {
        return TypeName;
    }

    public double getAfterTaxDividend() {
        return AfterTaxDividend;
    }

    public String getId() {
        return Id;
    }

    public String getGuid() {
        return Guid;
    }
}
