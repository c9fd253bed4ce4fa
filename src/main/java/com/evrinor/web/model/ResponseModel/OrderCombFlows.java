package com.evrinor.web.model.ResponseModel;

import java.io.Serializable;

/**
 * One payment flow of a combined order; FlowNo opens its detail.
 */
public class OrderCombFlows implements Serializable {

    private String Amount;
    private String FlowTypeName;
    private String FlowNo;

    public String getAmount() {
        return Amount;
    }

    public String getFlowTypeName() {
        return FlowTypeName;
    }

    public String getFlowNo() {
        return FlowNo;
    }
}
