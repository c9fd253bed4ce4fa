/*
 * Holds one coupon's data: amount, minimum trade amount, state, time tip, remark, lock flag and
 * deadline. Every field has only a getter, so no code in this class changes an instance.
 */
package com.evrinor.web.model.ResponseModel.coupon;

import java.io.Serializable;

/**
 * 优惠券。
 */
public class CouponInfo implements Serializable {
    private int Id;
    private double Amount;
    /**
     * MinTradeAmount is kept apart from Amount, and this class neither compares them nor checks
     * either value.
     */
    private double MinTradeAmount;
    private int State;
    private String TimeTip;
    private String Remark;
    // 1 表示已锁定，不可选用
    private int Locked;
    private String Deadline;

    public int getId() {
        return Id;
    }

    public double getAmount() {
        return Amount;
    }

    public double getMinTradeAmount() {
        return MinTradeAmount;
    }

    public int getState() {
        return State;
    }

    public String getTimeTip() {
        return TimeTip;
    }

    public String getRemark() {
        return Remark;
    }

    public int getLocked() {
        return Locked;
    }

    public String getDeadline() {
        return Deadline;
    }
}
