/*
 * Pairs a bank's display name with its code as read-only strings. Both stay null unless filled.
 */
package com.evrinor.web.model.ResponseModel.cashaccount;

import java.io.Serializable;

/**
 * 银行账户可选的开户银行。
 */
public class CashAccountBankInfo implements Serializable {
    private String BankName;
    private String BankCode;

    public String getBankName() {
        return BankName;
    }

    public String getBankCode() {
        return BankCode;
    }
}
