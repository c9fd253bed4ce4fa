/*
 * Carries one staff member's identity, profile and permission settings for a shop, as Serializable
 * int and string fields with get/set pairs and no logic. The int codes follow two schemes that
 * must not be mixed. The three viewing permissions use 2 for yes and 1 for no, while IsBoss uses 1
 * for yes and 0 for no. Any int left unset reads as 0.
 */
package com.evrinor.web.model.ResponseModel.user;

import java.io.Serializable;

/// <summary>
/// 员工信息
/// </summary>
public class EmployeeInfo implements Serializable {
    /**
     * Because yes is 2 and no is 1, a nonzero test would treat the no code 1 as yes, and an unset
     * 0 matches neither code.
     */
    public int getHasAllFriendShop() {
        return HasAllFriendShop;
    }

    public void setHasAllFriendShop(int hasAllFriendShop) {
        HasAllFriendShop = hasAllFriendShop;
    }

    /// <summary>
    /// 是否查看全部伙伴圈：
    /// 是：2
    /// 否：1
    /// </summary>
    private int HasAllFriendShop;

    /**
     * Uses the same 2/1 scheme as HasAllFriendShop, and so does HasPayStatement.
     */
    public int getHasPayeeStatement() {
        return HasPayeeStatement;
    }

    public void setHasPayeeStatement(int hasPayeeStatement) {
        HasPayeeStatement = hasPayeeStatement;
    }

    /// <summary>
    /// 是否查看收款对账单据：
     /// 是：2
     /// 否：1
    /// </summary>
    private int HasPayeeStatement;

    public int getHasPayStatement() {
        return HasPayStatement;
    }

    public void setHasPayStatement(int hasPayStatement) {
        HasPayStatement = hasPayStatement;
    }

    /// <summary>
    /// 是否查看付款对账单据：
     /// 是：2
     /// 否：1
    /// </summary>
    private int HasPayStatement;
    /// <summary>
    /// 权限：
    /// 全部：1
    /// 查看：2
    /// </summary>
    private int Jurisdiction;

    /**
     * Here 1 grants everything and 2 allows viewing only, so a larger value means fewer rights; 0
     * is not a listed code.
     */
    public int getJurisdiction() {
        return Jurisdiction;
    }

    public void setJurisdiction(int jurisdiction) {
        Jurisdiction = jurisdiction;
    }

    /// <summary>
    /// 店铺ID
    /// </summary>
    private int ShopId;

    public int getShopId() {
        return ShopId;
    }

    public void setShopId(int shopId) {
        ShopId = shopId;
    }

    /// <summary>
    /// 用户ID
    /// </summary>
    private int UserId;

    public int getUserId() {
        return UserId;
    }

    public void setUserId(int userId) {
        UserId = userId;
    }

    /// <summary>
    /// 帐号ID
    /// </summary>
    private int AccountId;

    public int getAccountId() {
        return AccountId;
    }

    public void setAccountId(int accountId) {
        AccountId = accountId;
    }

    /// <summary>
    /// 用户名称
    /// </summary>
    private String Name;

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    /// <summary>
    /// 用户头像
    /// </summary>
    private String Avatar;

    public String getAvatar() {
        return Avatar;
    }

    public void setAvatar(String avatar) {
        Avatar = avatar;
    }

    /// <summary>
    /// 性别：1：男，0：女
    /// </summary>
    private int Sex;

    /**
     * A new object reads 0 here, the same as the code listed for female, so an unset value cannot
     * be told apart from it.
     */
    public int getSex() {
        return Sex;
    }

    public void setSex(int sex) {
        Sex = sex;
    }

    /// <summary>
    /// 是否是老板： 是：1，否：0
    /// </summary>
    private int IsBoss;

    /**
     * Uses the 1/0 scheme, unlike the 2/1 permission flags above.
     */
    public int getIsBoss() {
        return IsBoss;
    }

    public void setIsBoss(int isBoss) {
        IsBoss = isBoss;
    }

    /// <summary>
    /// 手机号
    /// </summary>
    private String Mobile;

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String mobile) {
        Mobile = mobile;
    }

    /// <summary>
    /// 加入时间
    /// </summary>
    private String JoinTime;

    /**
     * Kept as a string; no date format is parsed or checked here, and the same holds for ATime.
     */
    public String getJoinTime() {
        return JoinTime;
    }

    public void setJoinTime(String joinTime) {
        JoinTime = joinTime;
    }

    /// <summary>
    /// 状态：1可用，0禁用
    /// </summary>
    private int Status;

    /**
     * Reads 0 until setStatus is called, which the listed codes treat as disabled.
     */
    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }

    /// <summary>
    /// 激活时间
    /// </summary>
    private String ATime;

    public String getATime() {
        return ATime;
    }

    /**
     * The parameter has the field's own name, so this. is needed to assign the field and not the
     * parameter.
     */
    public void setATime(String ATime) {
        this.ATime = ATime;
    }
}
