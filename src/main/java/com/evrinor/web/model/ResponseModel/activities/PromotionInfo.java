/*
 * Holds one promotion earnings record as three strings: amount, title and date. None of them is
 * parsed here.
 */
package com.evrinor.web.model.ResponseModel.activities;

/**
 * 推广收益记录。
 */
public class PromotionInfo {
    private String Amount;
    private String Title;
    private String Date;

    public String getAmount() {
        return Amount;
    }

    public String getTitle() {
        return Title;
    }

    public String getDate() {
        return Date;
    }
}
