/*
 * Records one follow-up entry on a work order: the order id, the kind of operator, the operator's
 * name and avatar, a remark and an add time. It is the type held in the seller order's ViewLog
 * field, and every member is a direct accessor with no checks.
 */
package com.evrinor.web.model.ResponseModel.order.v2;

import java.io.Serializable;

/**
 * 跟进信息
 */

public class ViewLogInfo  implements Serializable {
    private String OrderId;
    private int OperatorType;//类型：0：商家，1：团队长，2：推荐人
    private String OperatorName;
    private String OperatorAvatar;
    private String Remark;
    private String ATime;

    public String getOrderId() {
        return OrderId;
    }

    public void setOrderId(String orderId) {
        OrderId = orderId;
    }

    public int getOperatorType() {
        return OperatorType;
    }

    public void setOperatorType(int operatorType) {
        OperatorType = operatorType;
    }

    public String getOperatorName() {
        return OperatorName;
    }

    public void setOperatorName(String operatorName) {
        OperatorName = operatorName;
    }

    public String getOperatorAvatar() {
        return OperatorAvatar;
    }

    public void setOperatorAvatar(String operatorAvatar) {
        OperatorAvatar = operatorAvatar;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    public String getATime() {
        return ATime;
    }

    /**
     * this. is needed because the parameter shares the field's name ATime.
     */
    public void setATime(String ATime) {
        this.ATime = ATime;
    }
}
