package com.evrinor.web.model.ResponseModel;

import java.io.Serializable;

/**
 * Result of a withdrawal from /Withdraw/Apply, handed on to the result screen. Amounts are in
 * yuan; AccountNo is the card number as the server gives it (masked or not).
 */
public class WithDrawDetailsInfo implements Serializable {
    private String Amount;
    private String Commission;
    private String BankName;
    private String AccountNo;
    private String ArriveTime;

    public String getAmount() {
        return Amount;
    }

    public String getCommission() {
        return Commission;
    }

    public String getBankName() {
        return BankName;
    }

    public String getAccountNo() {
        return AccountNo;
    }

    public String getArriveTime() {
        return ArriveTime;
    }
}
