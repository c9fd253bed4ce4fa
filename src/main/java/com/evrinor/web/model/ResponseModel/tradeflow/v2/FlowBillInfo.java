/*
 * Groups the payment channel of a trade-flow entry, given as the two strings PayChannel and
 * PayChannelCode, with the paying operator given as an id, a name and an image. FlowDetailInfo
 * holds one of these as its Bill. Every member is a direct string accessor, and all five fields
 * stay null until set.
 */
package com.evrinor.web.model.ResponseModel.tradeflow.v2;

import java.io.Serializable;

public class FlowBillInfo implements Serializable {
    private String PayChannel;
    private String PayChannelCode;
    private String PayOperator;
    private String PayOperatorName;
    private String PayOperatorImg;

    public String getPayChannel() {
        return PayChannel;
    }

    public void setPayChannel(String payChannel) {
        PayChannel = payChannel;
    }

    public String getPayChannelCode() {
        return PayChannelCode;
    }

    public void setPayChannelCode(String payChannelCode) {
        PayChannelCode = payChannelCode;
    }

    public String getPayOperator() {
        return PayOperator;
    }

    public void setPayOperator(String payOperator) {
        PayOperator = payOperator;
    }

    public String getPayOperatorName() {
        return PayOperatorName;
    }

    public void setPayOperatorName(String payOperatorName) {
        PayOperatorName = payOperatorName;
    }

    public String getPayOperatorImg() {
        return PayOperatorImg;
    }

    public void setPayOperatorImg(String payOperatorImg) {
        PayOperatorImg = payOperatorImg;
    }
}
