/*
 * Holds the settlement card details for a POS request. Every field has a getter and no setter, and
 * no code here assigns them, so an unset String stays null and is left out as the class note says,
 * and an unset int is 0.
 */
package com.evrinor.web.model.RequestParameter;

/**
 * POS 结算卡资料参数。String 项为 null 时不提交。
 */
public class PosAndActiviesCardParams {
    /**
     * BankAccountType, CompanyNature and From are ints, so unlike the String fields they always
     * carry a value, which is 0 when unset.
     */
    private int BankAccountType;
    private String BankAccountName;
    private String BankCardNumber;
    private String Province;
    private String City;
    private String BankCode;
    private String BankName;
    private String BankBranch;
    private String BankBranchNo;
    private String IdNumber;
    private int CompanyNature;
    private int From;

    public int getBankAccountType() {
        return BankAccountType;
    }

    public String getBankAccountName() {
        return BankAccountName;
    }

    public String getBankCardNumber() {
        return BankCardNumber;
    }

    public String getProvince() {
        return Province;
    }

    public String getCity() {
        return City;
    }

    public String getBankCode() {
        return BankCode;
    }

    public String getBankName() {
        return BankName;
    }

    public String getBankBranch() {
        return BankBranch;
    }

    public String getBankBranchNo() {
        return BankBranchNo;
    }

    public String getIdNumber() {
        return IdNumber;
    }

    public int getCompanyNature() {
        return CompanyNature;
    }

    public int getFrom() {
        return From;
    }
}
