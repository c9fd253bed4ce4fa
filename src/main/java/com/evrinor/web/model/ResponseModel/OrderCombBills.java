/*
 * Holds one bill row of a combined order with every value as a string. Amounts and times are kept
 * exactly as received and must be parsed before any calculation.
 */
package com.evrinor.web.model.ResponseModel;

import java.io.Serializable;

/**
 * One bill of a combined order, as text.
 */
public class OrderCombBills implements Serializable {

    private String Amount;
    /**
     * Commission is a separate string from Amount, and this class does not derive one from the
     * other.
     */
    private String Commission;
    private String ConfirmTime;
    private String PayChannelName;
    private String PayOperator;

    public String getAmount() {
        return Amount;
    }

    public String getCommission() {
        return Commission;
    }

    public String getConfirmTime() {
        return ConfirmTime;
    }

    public String getPayChannelName() {
        return PayChannelName;
    }

    public String getPayOperator() {
        return PayOperator;
    }
}
