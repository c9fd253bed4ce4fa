package com.evrinor.web.model.ResponseModel;

import java.io.Serializable;

/**
 * Profit balance from /Profit/Balance. Balance is in yuan; CommissionText is the fee note the
 * server words for the withdraw screen.
 */
public class BalanceInfo implements Serializable {

    private float Balance;
    private String CommissionText;

    public float getBalance() {
        return Balance;
    }

    public String getCommissionText() {
        return CommissionText;
    }
}
