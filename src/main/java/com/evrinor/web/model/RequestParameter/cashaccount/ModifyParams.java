/*
 * Holds a bank account for the add or modify request, with every field as text, including
 * AccountType, whose codes the class note gives. Each field has a getter and a setter except
 * QrCode, which has only a getter, so nothing here sets it and it stays null unless it is filled
 * some other way.
 */
package com.evrinor.web.model.RequestParameter.cashaccount;

/**
 * 添加/修改银行账户参数。AccountType：1 对公，2 对私。
 */
public class ModifyParams {
    private String AccountId;
    /**
     * Kept as the text "1" or "2" rather than a number, so callers must pass those strings.
     */
    private String AccountType;
    private String AccountName;
    private String AccountNo;
    private String BankName;
    private String BankCode;
    private String BankBranch;
    private String QrCode;

    public String getAccountId() {
        return AccountId;
    }

    public void setAccountId(String accountId) {
        AccountId = accountId;
    }

    public String getAccountType() {
        return AccountType;
    }

    public void setAccountType(String accountType) {
        AccountType = accountType;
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

    public String getBankName() {
        return BankName;
    }

    public void setBankName(String bankName) {
        BankName = bankName;
    }

    public String getBankCode() {
        return BankCode;
    }

    public void setBankCode(String bankCode) {
        BankCode = bankCode;
    }

    public String getBankBranch() {
        return BankBranch;
    }

    public void setBankBranch(String bankBranch) {
        BankBranch = bankBranch;
    }

    public String getQrCode() {
        return QrCode;
    }
}
