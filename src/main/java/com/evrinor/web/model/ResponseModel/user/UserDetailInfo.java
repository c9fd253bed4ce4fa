/*
 * Gathers a user's account, shop and payment-setup details into one Serializable object with
 * get/set pairs and no logic. Fields sit in no fixed order next to their accessors, which has no
 * effect on behaviour. The two documented flags, bank card and pay password, use 1 for yes and 0
 * for no, so either one left unset reads as no.
 */
package com.evrinor.web.model.ResponseModel.user;

import java.io.Serializable;

public class UserDetailInfo implements Serializable {
    /**
     * No codes are given for this int; it reads 0 until set, and IsAgent behaves the same way.
     */
    public int getSafeInsurance() {
        return SafeInsurance;
    }

    public void setSafeInsurance(int safeInsurance) {
        SafeInsurance = safeInsurance;
    }

    /// <summary>
    /// 是否开启平台安心购
    /// </summary>
    private  int SafeInsurance;

    public String getShareName() {
        return ShareName;
    }

    public void setShareName(String shareName) {
        ShareName = shareName;
    }
    private  String ShareName;
    public int getIsAgent() {
        return IsAgent;
    }

    public void setIsAgent(int isAgent) {
        IsAgent = isAgent;
    }

    private  int IsAgent;

    /**
     * A value of 0 covers both a card that is not bound and a flag that was never set.
     */
    public int getIsBindBankCard() {
        return IsBindBankCard;
    }

    public void setIsBindBankCard(int isBindBankCard) {
        IsBindBankCard = isBindBankCard;
    }

    /// <summary>
    /// 是否绑定银行卡,1:是,0:否
    /// </summary>
    private int IsBindBankCard;

    public int getPayPwdStatus() {
        return PayPwdStatus;
    }

    public void setPayPwdStatus(int payPwdStatus) {
        PayPwdStatus = payPwdStatus;
    }

    /// <summary>
    /// 是否设置支付密码,1:是,0:否
    /// </summary>
    private int PayPwdStatus;

    public String getInviteCode() {
        return InviteCode;
    }

    public void setInviteCode(String inviteCode) {
        InviteCode = inviteCode;
    }

    /// <summary>
    ///邀请码
    /// </summary>
    private String InviteCode;

    /**
     * ShopLevel and ShopLevelText are set separately, and nothing here keeps the text in step with
     * the number.
     */
    public int getShopLevel() {
        return ShopLevel;
    }

    public void setShopLevel(int shopLevel) {
        ShopLevel = shopLevel;
    }

    /// <summary>
    ///店铺等级
    /// </summary>
    private int ShopLevel;

    public String getShopLevelText() {
        return ShopLevelText;
    }

    public void setShopLevelText(String shopLevelText) {
        ShopLevelText = shopLevelText;
    }

    private String ShopLevelText;
    private String Mobile;

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String mobile) {
        Mobile = mobile;
    }

    private String ShopName;
    private int ShopId;

    public String getShopName() {
        return ShopName;
    }

    public void setShopName(String shopName) {
        ShopName = shopName;
    }

    /**
     * An int id, while InviteStaffInfo carries a string ShopSid as well; this class has only the
     * numeric one.
     */
    public int getShopId() {
        return ShopId;
    }

    public void setShopId(int shopId) {
        ShopId = shopId;
    }

    private int UserId;

    public int getUserId() {
        return UserId;
    }

    public void setUserId(int userId) {
        UserId = userId;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public int getAccountId() {
        return AccountId;
    }

    public void setAccountId(int accountId) {
        AccountId = accountId;
    }

    private String Name;
    private int AccountId;

    public String getIDName() {
        return IDName;
    }

    /**
     * this. is needed because the parameter has the field's own name; setIDStatus relies on the
     * same form.
     */
    public void setIDName(String IDName) {
        this.IDName = IDName;
    }

    private String IDName;

    public String getAvatar() {
        return Avatar;
    }

    public void setAvatar(String avatar) {
        Avatar = avatar;
    }

    /**
     * No codes are given for IDStatus; it reads 0 until set.
     */
    public int getIDStatus() {
        return IDStatus;
    }

    public void setIDStatus(int IDStatus) {
        this.IDStatus = IDStatus;
    }

    public int getIsBoss() {
        return IsBoss;
    }

    public void setIsBoss(int isBoss) {
        IsBoss = isBoss;
    }

    /// <summary>
    /// 店铺类型
    /// </summary>
    public int getMerchantType() {
        // Returned as set, with no code checked, as in CenterShopInfo and CredentialUserShopInfo.
        return MerchantType;
    }

    public void setMerchantType(int merchantType) {
        MerchantType = merchantType;
    }

    private  int MerchantType;

    /**
     * Declared after its accessors; field order in Java does not change what they read or write.
     */
    private int IsBoss;
    private String Avatar;
    private int IDStatus;
}
