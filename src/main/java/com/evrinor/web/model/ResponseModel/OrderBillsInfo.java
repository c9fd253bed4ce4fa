/*
 * Describes one payment toward an order, entirely as text: amount, confirmation time, platform
 * code, operator, arrival type and commission. Amounts are strings, so any arithmetic needs
 * parsing first.
 */
package com.evrinor.web.model.ResponseModel;

import java.io.Serializable;

/**
 * One payment of an order (/Pay/Bills). PayChannelPlatform: "0" unknown, "1" UnionPay, "2" WeChat,
 * "3" Alipay, "4" balance.
 */
public class OrderBillsInfo implements Serializable {

    private String Amount;
    private String ConfirmTime;
    /**
     * PayChannelPlatform is compared as a string, so the code "1" is not the number 1.
     */
    private String PayChannelPlatform;
    private String PayOperator;
    private String PayOperatorName;
    private String PayOperatorImg;
    /**
     * ArriveType is free text here, with no values checked by this class.
     */
    private String ArriveType;
    /**
     * PayCommission is a separate string from Amount, and nothing here relates the two.
     */
    private String PayCommission;

    public String getAmount() {
        return Amount;
    }

    public String getConfirmTime() {
        return ConfirmTime;
    }

    public String getPayChannelPlatform() {
        return PayChannelPlatform;
    }

    public String getPayOperator() {
        return PayOperator;
    }

    public String getPayOperatorName() {
        return PayOperatorName;
    }

    public String getPayOperatorImg() {
        return PayOperatorImg;
    }

    public String getArriveType() {
        return ArriveType;
    }

    public String getPayCommission() {
        return PayCommission;
    }
}
