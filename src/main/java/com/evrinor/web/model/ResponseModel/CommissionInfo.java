package com.evrinor.web.model.ResponseModel;

import java.io.Serializable;

/**
 * Commission of a pay channel (/Pay/CommissionInfo); the app fills CommissionRate from the chosen
 * channel.
 */
public class CommissionInfo implements Serializable {

    private String CommissionRate;

    public String getCommissionRate() {
        return CommissionRate;
    }

    public void setCommissionRate(String commissionRate) {
        CommissionRate = commissionRate;
    }
}
