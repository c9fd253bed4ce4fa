/*
 * Declares the user-account operations of the app as a plain Java interface: sessions and tokens,
 * passwords and SMS codes, profile and shop details, employees, red-dot flags and account-center
 * data. Every method returns a BaseEntry. Some fix its payload type (Token, UserRedDotInfo,
 * LoginOrRegisterInfo and others), while many use the raw type and leave callers to cast the
 * payload. The two nested enums supply the string keys for the red-dot queries getAccountRedDot
 * and getShopRedDot.
 */
package com.evrinor.web.api;

import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.Token;
import com.evrinor.web.model.ResponseModel.user.AccountCenterInfo;
import com.evrinor.web.model.ResponseModel.user.CenterShopInfo;
import com.evrinor.web.model.ResponseModel.user.CredentialUserShopInfo;
import com.evrinor.web.model.ResponseModel.user.EmployeeInfo;
import com.evrinor.web.model.ResponseModel.user.LoginOrRegisterInfo;
import com.evrinor.web.model.ResponseModel.user.RechargeStatusInfo;
import com.evrinor.web.model.ResponseModel.user.UserDetailInfo;
import com.evrinor.web.model.ResponseModel.user.UserRedDotInfo;

import java.util.ArrayList;

public interface AppUserApi {
    /**
     * Kinds of account-level red dot that getAccountRedDot can ask about. Each constant's typeStr
     * repeats its own name exactly, spelling included, so MenuDevidend.typeStr is the string
     * MenuDevidend.
     */
    public enum AccountRedType {
        NewMsg("NewMsg"),
        ActCenter("ActCenter"),
        MenuHome("MenuHome"),
        MenuOrder("MenuOrder"),
        MenuDevidend("MenuDevidend"),
        TradeFlow("TradeFlow");

        AccountRedType(String typeStr) {
            this.typeStr = typeStr;
        }

        /**
         * Public and set by the constructor, so code outside the enum can read the string key
         * directly instead of calling name().
         */
        public String typeStr;
    }

    /**
     * Shop-level counterpart used by getShopRedDot. As with AccountRedType, typeStr equals the
     * constant's name.
     */
    public enum ShopRedType {
        NewStaff("NewStaff"),
        ActCenter("ActCenter");

        ShopRedType(String typeStr) {
            this.typeStr = typeStr;
        }

        public String typeStr;
    }

    /**
     * Returns all flags at once in a typed UserRedDotInfo. The per-type queries getAccountRedDot
     * and getShopRedDot return a raw BaseEntry instead.
     */
    BaseEntry<UserRedDotInfo> getRedDots();

    BaseEntry getAccountRedDot(AccountRedType type);

    BaseEntry getInviteStatus(String shopId);

    /**
     * Takes shopId as an int, while getInviteStatus and getCredentialShop take it as a String, so
     * callers convert between the two forms depending on the method.
     */
    BaseEntry getDetailById(int shopId);

    BaseEntry getDetailByIdAndKey(int shopId, String type);

    /**
     * Returns a Token payload. startDate is a long, unlike the String dates used elsewhere in
     * these interfaces.
     */
    BaseEntry<Token> refreshToken(String refreshToken,
                                  long startDate);


    BaseEntry<CredentialUserShopInfo> getCredentialShop(String shopId);

    BaseEntry<ArrayList<EmployeeInfo>> getEmployees(String shopId);

    BaseEntry<String> getServiceTel();

    BaseEntry uploadAvatar(String account);

    BaseEntry checkOldPassword(String shopId, String userId);


    BaseEntry logout();

    /**
     * Password login returns a Token, while loginOrRegister returns a LoginOrRegisterInfo. Both
     * take a clientId alongside the phone.
     */
    BaseEntry<Token> loginByPassword(String phone,
                                     String password,
                                     String clientId);

    BaseEntry queryByPhone(String phone);

    /**
     * Takes no account, phone or shop argument, unlike checkOldPassword, which takes shopId and
     * userId.
     */
    BaseEntry changePassword(String oldPassword,
                             String newPassword
    );


    BaseEntry bindAccount(String phone,
                          String verifyCode,
                          String idCode);


    BaseEntry registerWithCode(String phone,
                               String smsCode,
                               String password);


    BaseEntry resetPassword(String password);


    BaseEntry verifyCode(String verifyCode);


    BaseEntry checkPhoneRegistered(String phone);


    BaseEntry getUserInfo(String account);

    BaseEntry<UserDetailInfo> getUserDetail();

    BaseEntry updateNickname(String account,
                             String nickName);


    /**
     * Coordinates lng and lat are Strings, not numbers, so the caller chooses their formatting.
     * storeImgArr carries the images as an ArrayList of Strings.
     */
    BaseEntry updateShopProfile(String shopId,
                                String name,
                                String shopPropertyType,
                                String phone,
                                String businessLicense,
                                String storeProfile,
                                ArrayList<String> storeImgArr,
                                String lng,
                                String lat
    );


    public BaseEntry<ArrayList<CenterShopInfo>> getCenterShops(String account,
                                                               String centerId);

    BaseEntry getShopRedDot(String shopId, ShopRedType type);


    /**
     * Returns a String payload. op and ext are passed through as given, and nothing in the
     * signature limits their values.
     */
    public BaseEntry<String> requestSmsCode(String phone, int op, String ext);

    /**
     * Returns a LoginOrRegisterInfo rather than the bare Token of loginByPassword. channel and
     * invite are plain Strings.
     */
    public BaseEntry<LoginOrRegisterInfo> loginOrRegister(
            String phone,
            String code,
            String clientId,
            String channel,
            String invite);

    BaseEntry<AccountCenterInfo> getAccountCenter();

    BaseEntry<RechargeStatusInfo> getRechargeStatus();
}
