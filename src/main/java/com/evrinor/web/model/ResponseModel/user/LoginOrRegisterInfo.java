/*
 * Result of a phone login or registration: a new-user flag, the shops available to log in to, and
 * a Reg string. All three fields have only getters.
 */
package com.evrinor.web.model.ResponseModel.user;

import java.util.ArrayList;

/**
 * 手机号一键登录或注册的结果。
 */
public class LoginOrRegisterInfo {
    // 0 老用户
    private int IsNewUser;
    // 可登录的店铺，同 /Account/Login 的店铺列表
    private ArrayList<CenterShopInfo> Login;
    private String Reg;

    public int getIsNewUser() {
        return IsNewUser;
    }

    public ArrayList<CenterShopInfo> getLogin() {
        return Login;
    }

    public String getReg() {
        return Reg;
    }
}
