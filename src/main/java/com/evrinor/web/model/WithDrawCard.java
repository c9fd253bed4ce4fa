/*
 * Serializable bean for one bank card, holding account, bank, branch, region, contact and image
 * fields with plain getters and setters. Its helpers also build display strings from AccountName
 * and AccountNo. These give the last three characters, a name masked with '*' except for its first
 * or last character, and the number split into groups of four. One of the groupings also masks all
 * but the first and last four characters. The helpers read the fields when called, so the fields
 * must be set first, and only getStarLastAccountName checks for null.
 */
package com.evrinor.web.model;

import java.io.Serializable;

/**
 * 银行卡信息
 */
public class WithDrawCard implements Serializable {
    /**
     * IsUpCardImg is a Boolean object that starts as false. setUpCardImg can store null, so
     * callers that unbox the getter's result must allow for that.
     */
    public Boolean getUpCardImg() {
        return IsUpCardImg;
    }

    public void setUpCardImg(Boolean upCardImg) {
        IsUpCardImg = upCardImg;
    }

    private Boolean IsUpCardImg = false;
    private String shortBranch;//开户银行(银行支行简称)
    private String BranchNo;//银行支行号
    private int Id;//id
    private String AccountName;//开户名称
    private String AccountNo;//银行账号
    private String BankCode;//银行代码
    private String BankName;//开户银行
    private String CountryCode;//所在区域
    private String CardType;//卡类型
    private int IsDefault;//是否默认银行账号
    private String Province;//所在省份
    private String City;//所在城市
    private String Branch;//银行支行
    private String Mobile;//手机号
    private String IdCard;//身份证
    private String AddTime;//添加时间
    private String CardImg;

    public String getShortBranch() {
        return shortBranch;
    }

    public void setShortBranch(String shortBranch) {
        this.shortBranch = shortBranch;
    }

    public String getBranchNo() {
        return BranchNo;
    }

    public void setBranchNo(String branchNo) {
        BranchNo = branchNo;
    }

    public String getProvince() {
        return Province;
    }

    public void setProvince(String province) {
        Province = province;
    }

    public String getCity() {
        return City;
    }

    public void setCity(String city) {
        City = city;
    }

    public String getBranch() {
        return Branch;
    }

    public void setBranch(String branch) {
        Branch = branch;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String mobile) {
        Mobile = mobile;
    }

    public String getIdCard() {
        return IdCard;
    }

    public void setIdCard(String idCard) {
        IdCard = idCard;
    }

    public String getAddTime() {
        return AddTime;
    }

    public void setAddTime(String addTime) {
        AddTime = addTime;
    }

    public String getCardImg() {
        return CardImg;
    }

    public void setCardImg(String cardImg) {
        CardImg = cardImg;
    }

    public String getCountryCode() {
        return CountryCode;
    }

    public void setCountryCode(String countryCode) {
        CountryCode = countryCode;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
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

    public int getIsDefault() {
        return IsDefault;
    }

    public void setIsDefault(int isDefault) {
        IsDefault = isDefault;
    }

    public String getCardType() {
        return CardType;
    }

    public void setCardType(String cardType) {
        CardType = cardType;
    }

    /**
     * Returns the last three characters, so "6222021234" gives "234". AccountNo must be non-null
     * and at least three characters long, or substring throws.
     */
    public String endThreeCardNo() {
        return AccountNo.substring(AccountNo.length() - 3, AccountNo.length());
    }

    /**
     * Keeps the first character and replaces each later one with '*', so "Lee" gives "L**". Names
     * of zero or one character come back unchanged. There is no null check, so a null AccountName
     * throws.
     */
    public String getStarAccountName() {
        String result = "";
        if (AccountName.length() > 1) {
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < AccountName.length() - 1; i++) {
                buffer.append("*");
            }
            result = AccountName.substring(0, 1) + buffer.toString();
        } else {
            result = AccountName;
        }
        return result;
    }

    /**
     * Works like getStarAccountName but keeps the last character instead, so "Lee" gives "**e". A
     * null or one-character name is returned as it is.
     */
    public String getStarLastAccountName() {
        String result = "";
        if (AccountName != null && AccountName.length() > 1) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < AccountName.length() - 1; i++) builder.append("*");
            result = builder.append(AccountName.substring(AccountName.length() - 1)).toString();
        } else {
            result = AccountName;
        }
        return result;
    }

    /**
     * Inserts a space after every fourth character. Each earlier insertion shifts later positions
     * by one, and spaceNum adds that shift back. For "12345678" the spaces go in at index 4 and
     * then 9, giving "1234 5678 " before the trim.
     */
    public String getSpaceAccountNo() {
        StringBuffer buffer = new StringBuffer(
                AccountNo.toString());
        int spaceNum = 1;
        for (int i = 0; i < AccountNo.length(); i++) {
            if ((i + 1) % 4 == 0) {
                buffer.insert(i + spaceNum, " ");
                spaceNum++;
            }
        }
        String result = buffer.toString();
        // A trailing space appears only when the length is a multiple of four, so "123456" gives
        // "1234 56" untouched.
        if (result.endsWith(" ")) {
            result = result.substring(0, result.length() - 1);
        }
        return result;
    }

    /**
     * Keeps the first and last four characters and writes one '*' for each character between them.
     * It then groups the result in fours as getSpaceAccountNo does, so "6222021234567890" becomes
     * "6222 **** **** 7890". AccountNo needs at least four characters, or substring throws.
     */
    public String getSpaceMidStarAccountNo() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(AccountNo.substring(0, 4));
        for (int i = 4; i < AccountNo.length() - 4; i++) {
            buffer.append("*");
        }
        buffer.append(AccountNo.substring(AccountNo.length() - 4,
                AccountNo.length()));

        // The grouping loop counts AccountNo's characters. With eight or more, that count equals
        // the masked buffer's length, so every group of four gets its space.
        int spaceNum = 1;
        for (int i = 0; i < AccountNo.length(); i++) {
            if ((i + 1) % 4 == 0) {
                buffer.insert(i + spaceNum, " ");
                spaceNum++;
            }
        }

        String result = buffer.toString();
        if (result.endsWith(" ")) {
            result = result.substring(0, result.length() - 1);
        }
        return result;
    }
}
