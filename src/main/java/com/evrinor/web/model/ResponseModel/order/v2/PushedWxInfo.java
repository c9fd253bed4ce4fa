/*
 * Holds an open id, a nickname and an avatar as three strings, each with a direct getter and
 * setter and no checks; all three stay null until set, and this class does not require any of
 * them.
 */
package com.evrinor.web.model.ResponseModel.order.v2;

import java.io.Serializable;

public class PushedWxInfo implements Serializable {
    private String OpenId;
    private String Nickname;
    private String Avatar;

    public String getOpenId() {
        return OpenId;
    }

    public void setOpenId(String openId) {
        OpenId = openId;
    }

    public String getNickname() {
        return Nickname;
    }

    public void setNickname(String nickname) {
        Nickname = nickname;
    }

    public String getAvatar() {
        return Avatar;
    }

    public void setAvatar(String avatar) {
        Avatar = avatar;
    }
}
