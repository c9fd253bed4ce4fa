/*
 * Carries one invited user account for the invite response: an account id, a terminal nickname,
 * avatar and type, the user's own name, mobile and avatar, a level, a shop count and a time
 * string. Each field has a direct getter and setter with no validation. An object built by the
 * default constructor holds 0 in every int and null in every string until set.
 */
package com.evrinor.web.model.ResponseModel.invite;

import java.io.Serializable;

public class UserAccountInfo implements Serializable {
    private int AccountId;
    /**
     * The three Terminal fields sit beside the separate Name and Avatar fields, and nothing here
     * copies between the two sets, so each must be set on its own.
     */
    private String TerminalNickName;
    private String TerminalAvatar;
    private int TerminalType;
    private String Name;
    private String Mobile;
    private String Avatar;
    private int Level;
    private int ShopCount;
    private String Time;

    public int getAccountId() {
        return AccountId;
    }

    public void setAccountId(int accountId) {
        AccountId = accountId;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String mobile) {
        Mobile = mobile;
    }

    public String getAvatar() {
        return Avatar;
    }

    public void setAvatar(String avatar) {
        Avatar = avatar;
    }

    public int getLevel() {
        return Level;
    }

    public void setLevel(int level) {
        Level = level;
    }

    public int getShopCount() {
        return ShopCount;
    }

    public void setShopCount(int shopCount) {
        ShopCount = shopCount;
    }

    public int getTerminalType() {
        return TerminalType;
    }

    public void setTerminalType(int terminalType) {
        TerminalType = terminalType;
    }

    public String getTerminalNickName() {
        return TerminalNickName;
    }

    public void setTerminalNickName(String terminalNickName) {
        TerminalNickName = terminalNickName;
    }

    public String getTerminalAvatar() {
        return TerminalAvatar;
    }

    public void setTerminalAvatar(String terminalAvatar) {
        TerminalAvatar = terminalAvatar;
    }

    public String getTime() {
        return Time;
    }

    public void setTime(String time) {
        Time = time;
    }
}
