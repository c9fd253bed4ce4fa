package com.evrinor.web.model.ResponseModel;

import java.io.Serializable;

/**
 * A withdraw channel (/Withdraw/GetWithdrawChannels). ChannelLabel: BALANCE, UNION, WECHAT or
 * ALIPAY; CashType 0 has no withdraw button; CashBalance is in cents.
 */
public class WithdrawChannelInfo implements Serializable {

    private String ChannelId;
    private String ChannelLabel;
    private String ChannelType; // T0 or T1 for UNION
    private String CashTitle;
    private String CashSubTitle;
    private String ButtonText;
    private int CashType;
    private long CashBalance;

    public String getChannelId() {
        return ChannelId;
    }

    public String getChannelLabel() {
        return ChannelLabel;
    }

    public String getChannelType() {
        return ChannelType;
    }

    public String getCashTitle() {
        return CashTitle;
    }

    public String getCashSubTitle() {
        return CashSubTitle;
    }

    public String getButtonText() {
        return ButtonText;
    }

    public int getCashType() {
        return CashType;
    }

    public long getCashBalance() {
        return CashBalance;
    }
}
