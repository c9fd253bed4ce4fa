/*
 * Extends the trade-flow record with one FlowBillInfo, which stays null until set.
 */
package com.evrinor.web.model.ResponseModel.tradeflow.v2;

/**
 * 账变详情信息
 */

public class FlowDetailInfo extends FlowInfo {
    private FlowBillInfo Bill;

    public FlowBillInfo getBill() {
        return Bill;
    }

    public void setBill(FlowBillInfo bill) {
        Bill = bill;
    }
}
