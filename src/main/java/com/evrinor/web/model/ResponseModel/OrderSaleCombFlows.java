package com.evrinor.web.model.ResponseModel;

import java.io.Serializable;

/**
 * Sale flows of a combined order: commission, withdraw commission and received amounts, each with
 * the flow number that opens its detail.
 */
public class OrderSaleCombFlows implements Serializable {

    private String CommissionAmount;
    private String WithdrawCommissionAmount;
    private String RecieveAmount;
    private String Card;
    private String Channel;
    private String CommissionFlowNo;
    private String WithdrawCommissionFlowNo;

    public String getCommissionAmount() {
        return CommissionAmount;
    }

    public String getWithdrawCommissionAmount() {
        return WithdrawCommissionAmount;
    }

    public String getRecieveAmount() {
        return RecieveAmount;
    }

    public String getCard() {
        return Card;
    }

    public String getChannel() {
        return Channel;
    }

    public String getCommissionFlowNo() {
        return CommissionFlowNo;
    }

    public String getWithdrawCommissionFlowNo() {
        return WithdrawCommissionFlowNo;
    }
}
