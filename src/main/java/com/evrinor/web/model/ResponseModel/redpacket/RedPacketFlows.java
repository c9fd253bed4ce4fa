/*
 * One red packet flow entry with a time, a direction and an amount. Amount is kept as text rather
 * than as a number.
 */
package com.evrinor.web.model.ResponseModel.redpacket;

/**
 * 红包流水。
 */
public class RedPacketFlows {
    private String ATime;
    // 1 收入，2 支出
    private int FlowType;
    private String Amount;

    public String getATime() {
        return ATime;
    }

    public int getFlowType() {
        return FlowType;
    }

    public String getAmount() {
        return Amount;
    }
}
