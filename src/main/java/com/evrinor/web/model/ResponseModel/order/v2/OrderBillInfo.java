/*
 * Describes one bill of an order: its id, amount and discount, payment type, time, channel,
 * operator and avatar, platform, an add time, a voucher count, a payment status and a remark.
 * Every accessor reads or writes one field directly and nothing is computed or checked. As a
 * result, this class does not keep the payment status, the amounts and the voucher count
 * consistent with one another.
 */
package com.evrinor.web.model.ResponseModel.order.v2;

import java.io.Serializable;

public class OrderBillInfo implements Serializable {
    private String BillId;
    /**
     * Amount is a double while DiscountAmount is a String, so combining them needs DiscountAmount
     * parsed first; Amount reads 0.0 when never set.
     */
    private double Amount;
    private String DiscountAmount;
    private int PayType;
    private String PayTime;
    private String PayChannel;
    private String PayOperator;
    private String PayAvatar;
    private String ATime;
    private String PayPlatform;
    private int VouchersCnt;

    private int PayStatus;

    private String Remark;

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    public int getVouchersCnt() {
        return VouchersCnt;
    }

    public void setVouchersCnt(int vouchersCnt) {
        VouchersCnt = vouchersCnt;
    }

    public String getPayPlatform() {
        return PayPlatform;
    }

    public void setPayPlatform(String payPlatform) {
        PayPlatform = payPlatform;
    }

    public int getPayStatus() {
        return PayStatus;
    }

    public void setPayStatus(int payStatus) {
        PayStatus = payStatus;
    }

    public String getBillId() {
        return BillId;
    }

    public void setBillId(String billId) {
        BillId = billId;
    }

    public double getAmount() {
        return Amount;
    }

    public void setAmount(double amount) {
        Amount = amount;
    }

    public String getDiscountAmount() {
        return DiscountAmount;
    }

    public void setDiscountAmount(String discountAmount) {
        DiscountAmount = discountAmount;
    }

    public int getPayType() {
        return PayType;
    }

    public void setPayType(int payType) {
        PayType = payType;
    }

    public String getPayTime() {
        return PayTime;
    }

    public void setPayTime(String payTime) {
        PayTime = payTime;
    }

    public String getPayChannel() {
        return PayChannel;
    }

    public void setPayChannel(String payChannel) {
        PayChannel = payChannel;
    }

    public String getPayOperator() {
        return PayOperator;
    }

    public void setPayOperator(String payOperator) {
        PayOperator = payOperator;
    }

    public String getPayAvatar() {
        return PayAvatar;
    }

    public void setPayAvatar(String payAvatar) {
        PayAvatar = payAvatar;
    }

    public String getATime() {
        return ATime;
    }

    /**
     * The parameter has the same name as the field, so this. is required here; without it the
     * assignment would write the parameter to itself and leave the field null.
     */
    public void setATime(String ATime) {
        this.ATime = ATime;
    }
}
