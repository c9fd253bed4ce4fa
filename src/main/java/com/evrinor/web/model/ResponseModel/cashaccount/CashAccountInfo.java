/*
 * Holds one bank account's details as plain fields and is Serializable. AccountId and AccountType
 * have only getters, so no code in this class changes them once the object exists. The holder
 * name, account number, bank code, bank name and branch also have setters, so callers can edit
 * those in place.
 */
package com.evrinor.web.model.ResponseModel.cashaccount;

import java.io.Serializable;

/**
 * 银行账户。
 */
public class CashAccountInfo implements Serializable {
    private String AccountId;
    // 1 对公，其他对私
    private int AccountType;
    private String AccountName;
    private String AccountNo;
    /**
     * BankCode and BankName are stored separately, and nothing here checks that they match each
     * other.
     */
    private String BankCode;
    private String BankName;
    private String BankBranch;

    public String getAccountId() {
        return AccountId;
    }

    public int getAccountType() {
        return AccountType;
    }

    public String getAccountName() {
        return AccountName;
    }

    public void setAccountName(String accountName) {
        AccountName = accountName;
    }

    public String getAccountNo() {
        return AccountNo;
    }

    public void setAccountNo(String accountNo) {
        AccountNo = accountNo;
    }

    public String getBankCode() {
        return BankCode;
    }

    public void setBankCode(String bankCode) {
        BankCode = bankCode;
    }

    public String getBankName() {
        return BankName;
    }

    public void setBankName(String bankName) {
        BankName = bankName;
    }

    public String getBankBranch() {
        return BankBranch;
    }

    public void setBankBranch(String bankBranch) {
        BankBranch = bankBranch;
    }
}
