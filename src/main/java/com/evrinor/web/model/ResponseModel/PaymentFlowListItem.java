/*
 * Holds one flow row with day, month, title, amount and flow number, all as strings. Month is
 * compared as text, so rows fall into the same group only when their Month strings are identical.
 */
package com.evrinor.web.model.ResponseModel;

import java.io.Serializable;

/**
 * One row of the payment flow list (/Order/GetPaymentsFlowList), grouped by Month.
 */
public class PaymentFlowListItem implements Serializable {

    private String Day;
    private String Month;
    private String Title;
    private String Amount;
    /**
     * FlowNo is the text id of this flow.
     */
    private String FlowNo;

    public String getDay() {
        return Day;
    }

    public String getMonth() {
        return Month;
    }

    public String getTitle() {
        return Title;
    }

    public String getAmount() {
        return Amount;
    }

    public String getFlowNo() {
        return FlowNo;
    }
}
