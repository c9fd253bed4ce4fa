/*
 * Holds one numeric recharge status code, read-only.
 */
package com.evrinor.web.model.ResponseModel.user;

/**
 * 充值状态。
 */
public class RechargeStatusInfo {
    private int RechargeStatus;

    public int getRechargeStatus() {
        return RechargeStatus;
    }
}
