/*
 * Maps account, login, shop and red-dot actions onto server calls. Every method fills a
 * QueryParams, posts it to one /Account, /Shop or /PayBankCard path through the inherited post,
 * logs the reply and decodes it into a BaseEntry with Gson. The path string inside each method
 * decides which endpoint is hit, so check it before reusing a method elsewhere. The two shop-login
 * calls add the same device fields and do not log the body. bindAccount, registerWithCode and
 * loginOrRegister also send smsSn, reading it at call time, so its value at that moment is what
 * the server gets.
 */
package com.evrinor.web.api.impl;

import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evrinor.dh.util.DeviceInfo;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.api.AppUserApi;
import com.evrinor.web.application.AppFinalState;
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

import java.lang.reflect.Type;
import java.util.ArrayList;

import cn.com.johnson.lib.until.CommonUtils;
import cn.com.johnson.lib.until.HashUtil;

public class UserApiImpl extends ApiClient implements AppUserApi {
    @Override
    public BaseEntry getUserInfo(String shareName) {
        QueryParams params = new QueryParams();
        // Sends shareName to /Account/UpdateShareName and returns only the server's status entry,
        // with no typed payload.
        params.addParam("shareName", shareName);
        String result = post("/Account/UpdateShareName", params);
        Log.i(TAG, "updateShareName json:" + result);
        Type type = new TypeToken<BaseEntry>() {
        }.getType();
        BaseEntry entry = new Gson().fromJson(result, type);
        return entry;
    }

    @Override
    public BaseEntry<ArrayList<CenterShopInfo>> getCenterShops(String loginName, String password) {
        QueryParams params = new QueryParams();
        params.addParam("loginName", loginName);
        // The value posted is HashUtil.digest of the argument, not the argument itself.
        // resetPassword and bindAccount use the same helper, so the three calls stay consistent
        // only while they all go through it.
        params.addParam("password", HashUtil.digest(password));
        // /Account/Login answers with the shops for this login, decoded as a list of
        // CenterShopInfo.
        String result = post("/Account/Login", params);
        Log.i(TAG, "login json:" + result);
        Type type = new TypeToken<BaseEntry<ArrayList<CenterShopInfo>>>() {
        }.getType();
        BaseEntry<ArrayList<CenterShopInfo>> entry = new Gson().fromJson(result, type);
        return entry;
    }

    @Override
    public BaseEntry<Token> loginByPassword(String shopId, String userId, String code) {
        QueryParams params = new QueryParams();
        params.addParam("shopId", shopId);
        params.addParam("userId", userId);
        params.addParam("code", code);
        // terminal is the fixed string 9 here and in refreshToken, and loginOrRegister sends the
        // same value as terminalType. The device fields after it are read live from Build, the
        // package info, the stored uuid and DeviceInfo on each call.
        params.addParam("terminal", "9");
        params.addParam("terminalModel", Build.MODEL);
        params.addParam("terminalManufactor", Build.MANUFACTURER);
        PackageInfo packageInfo = CommonUtils.getPackageInfo(WebApplication.getInstance());
        params.addParam("appVersion", packageInfo.versionName);
        params.addParam("uuid", AppFinalState.getUuid(WebApplication.getInstance()));
        // osInfo is one string. For example, SDK level 30 gives
        // AndroidSDkVersion:30->AndroidRomInfo: followed by the ROM text. It is sent verbatim, so
        // keep its exact spelling.
        params.addParam("osInfo", "AndroidSDkVersion:" + Build.VERSION.SDK_INT + "->AndroidRomInfo:" + DeviceInfo.getRomInfo());
        String result  = post("/Account/LoginShop", params);
        // the response carries the session token, so its body is not logged
        Log.i(TAG, "LoginShop json received");
        Type type = new TypeToken<BaseEntry<Token>>() {
        }.getType();
        BaseEntry<Token> entry = new Gson().fromJson(result, type);
        return entry;
    }

    @Override
    public BaseEntry<Token> refreshToken(String token, long pendingTime) {
        QueryParams params = new QueryParams();
        params.addParam("token", token);
        // A pendingTime of 0 leaves the key out. Any other value, including a negative one, is
        // sent as its decimal text, e.g. 1500 becomes "1500".
        if (pendingTime != 0) {
            params.addParam("pendingTime", pendingTime + "");
        }
        params.addParam("terminal", "9");
        params.addParam("terminalModel", Build.MODEL);
        params.addParam("terminalManufactor", Build.MANUFACTURER);
        PackageInfo packageInfo = CommonUtils.getPackageInfo(WebApplication.getInstance());
        params.addParam("appVersion", packageInfo.versionName);
        params.addParam("uuid", AppFinalState.getUuid(WebApplication.getInstance()));
        params.addParam("osInfo", "AndroidSDkVersion:" + Build.VERSION.SDK_INT + "->AndroidRomInfo:" + DeviceInfo.getRomInfo());
        // Sends the token plus the same device fields as loginByPassword to /Account/LoginByToken
        // and decodes a fresh Token entry.
        String result  = post("/Account/LoginByToken", params);
        // the response carries the session token, so its body is not logged
        Log.i(TAG, "LoginShop json received");
        Type type = new TypeToken<BaseEntry<Token>>() {
        }.getType();
        BaseEntry<Token> entry = new Gson().fromJson(result, type);
        return entry;
    }

    @Override
    public BaseEntry changePassword(String idName, String idNumber) {
        QueryParams params = new QueryParams();
        params.addParam("idName", idName);
        params.addParam("idNumber", idNumber);
        // Posts idName and idNumber to /Account/IDAuth; only the status entry comes back.
        String result = post("/Account/IDAuth", params);
        Log.i(TAG, "IDAuth json:" + result);
        Type type = new TypeToken<BaseEntry>() {
        }.getType();
        BaseEntry entry = new Gson().fromJson(result, type);
        return entry;
    }

    @Override
    public BaseEntry<UserDetailInfo> getUserDetail() {
        QueryParams params = new QueryParams();
        String result = post("/Account/GetUser", params);
        Log.i(TAG, "getUser json:" + result);
        Type type = new TypeToken<BaseEntry<UserDetailInfo>>() {
        }.getType();
        BaseEntry<UserDetailInfo> entry = new Gson().fromJson(result, type);
        return entry;
    }

    @Override
    public BaseEntry<AccountCenterInfo> getAccountCenter() {
        QueryParams params = new QueryParams();
        String result = post("/Account/GetAccount", params);
        Log.i(TAG, "getAccount json:" + result);
        Type type = new TypeToken<BaseEntry<AccountCenterInfo>>() {
        }.getType();
        BaseEntry<AccountCenterInfo> entry = new Gson().fromJson(result, type);
        return entry;
    }

    @Override
    public BaseEntry logout() {
        QueryParams params = new QueryParams();
        String result  = post("/Account/LoginOut", params);
        Log.i(TAG, "loginOut json:" + result);
        Type type = new TypeToken<BaseEntry>() {
        }.getType();
        BaseEntry entry = new Gson().fromJson(result, type);
        return entry;
    }

    @Override
    public BaseEntry<String> requestSmsCode(String mobile, int mobileType, String jToken) {
        // Delegates to the inherited sendSms with empty strings for its two middle arguments. What
        // is sent, and whether smsSn is recorded, is decided inside sendSms.
        BaseEntry<String> baseEntry = sendSms(mobile, mobileType, "", "", jToken);
        return baseEntry;
    }

    @Override
    public BaseEntry bindAccount(String newPassword, String alipayAccount, String alipayName) {
        QueryParams params = new QueryParams();
        // This method uses putValue rather than addParam. alipayAccount goes out under the key
        // mobile and alipayName under idCode, each only when non-null and non-empty. The password
        // is always digested and sent, and idFlow carries smsSn. For example, bindAccount("123",
        // "", null) posts only password and idFlow.
        if(alipayAccount != null && !alipayAccount.equals("")) {
            params.putValue("mobile", alipayAccount);
        }
        params.putValue("password", HashUtil.digest(newPassword));
        if(alipayName != null && !alipayName.equals("")) {
            params.putValue("idCode", alipayName);
        }
        params.putValue("idFlow", smsSn);
        // The target is /PayBankCard/SetPayPassword, the only path in this class outside /Account
        // and /Shop.
        String result  = post("/PayBankCard/SetPayPassword", params);
        Log.i(TAG, "setPayPassword:" + result);
        Type type = new TypeToken<BaseEntry>() {
        }.getType();
        BaseEntry entry = new Gson().fromJson(result, type);
        return entry;
    }

    @Override
    public BaseEntry updateShopProfile(String shopId, String shopName, String logo, String phone,
                                       String address, String description, ArrayList<String> pictures,
                                       String areaIds, String areaName) {
        QueryParams params = new QueryParams();
        // shopId is always sent. Every other field is sent only when non-null, so an empty string
        // still goes out as a key while null omits it.
        params.addParam("shopId", shopId);
        if(shopName != null) params.addParam("shopName", shopName);
        if(logo != null) params.addParam("logo", logo);
        if(phone != null) params.addParam("phone", phone);
        if(address != null) params.addParam("address", address);
        if(description != null) params.addParam("description", description);
        // pictures is sent as one JSON array string, e.g. ["a.png","b.png"], and only when the
        // list has at least one item. An empty list and null both leave the key out.
        if(pictures != null && pictures.size() > 0) {
            params.addParam("pictures", new Gson().toJson(pictures));
        }
        if(areaIds != null) params.addParam("areaIds", areaIds);
        if(areaName != null) params.addParam("areaName", areaName);
        String result  = post("/Shop/UpdateShopInfo", params);
        Log.i(TAG, "updateShopInfo json:" + result);
        Type type = new TypeToken<BaseEntry>() {
        }.getType();
        BaseEntry entry = new Gson().fromJson(result, type);
        return entry;
    }

    @Override
    public BaseEntry queryByPhone(String phoneNumber) {
        QueryParams params = new QueryParams();
        // Posts mobile to /Account/IsMobileExists; the answer is carried in the untyped entry.
        params.addParam("mobile", phoneNumber);
        String result  = post("/Account/IsMobileExists", params);
        Log.i(TAG, "IsMobileExists json:" + result);
        Type type = new TypeToken<BaseEntry>() {
        }.getType();
        BaseEntry entry = new Gson().fromJson(result, type);
        return entry;
    }

    @Override
    public BaseEntry registerWithCode(String code, String newMobile, String smsCode) {
        QueryParams params = new QueryParams();
        // The request goes to /Account/UpdateMobile. code is sent as idNumber, newMobile as
        // newMobile and smsCode as newSmsCode. newSmsSN is smsSn turned into text with + "", taken
        // at the moment of the call.
        params.addParam("idNumber", code);
        params.addParam("newMobile", newMobile);
        params.addParam("newSmsCode", smsCode);
        params.addParam("newSmsSN", smsSn + "");
        String result  = post("/Account/UpdateMobile", params);
        Log.i(TAG, "updateMobile json:" + result);
        Type type = new TypeToken<BaseEntry>() {
        }.getType();
        BaseEntry entry = new Gson().fromJson(result, type);
        return entry;
    }

    @Override
    public BaseEntry verifyCode(String avatar) {
        QueryParams params = new QueryParams();
        // Posts the avatar value to /Account/UpdateAvatar as given.
        params.addParam("avatar", avatar);
        String result  = post("/Account/UpdateAvatar", params);
        Log.i(TAG, "updateAvatar json:" + result);
        Type type = new TypeToken<BaseEntry>() {
        }.getType();
        BaseEntry entry = new Gson().fromJson(result, type);
        return entry;
    }

    @Override
    public BaseEntry resetPassword(String password) {
        QueryParams params = new QueryParams();
        // Only the digested new password goes to /Account/UpdatePassword; no old password or SMS
        // serial is included.
        params.addParam("password", HashUtil.digest(password));
        String result  = post("/Account/UpdatePassword", params);
        Log.i(TAG, "updatePassword json:" + result);
        Type type = new TypeToken<BaseEntry>() {
        }.getType();
        BaseEntry entry = new Gson().fromJson(result, type);
        return entry;
    }

    @Override
    public BaseEntry<ArrayList<EmployeeInfo>> getEmployees(String shopId) {
        QueryParams params = new QueryParams();
        // Posts shopId to /Shop/GetSubmittedUsers and decodes the reply as a list of EmployeeInfo.
        params.addParam("shopId", shopId);
        String result  = post("/Shop/GetSubmittedUsers", params);
        Log.i(TAG, "getSubmittedUsers json:" + result);
        Type type = new TypeToken<BaseEntry<ArrayList<EmployeeInfo>>>() {
        }.getType();
        BaseEntry<ArrayList<EmployeeInfo>> entry = new Gson().fromJson(result, type);
        return entry;
    }

    @Override
    public BaseEntry updateNickname(String shopId, String userId) {
        QueryParams params = new QueryParams();
        params.addParam("shopId", shopId);
        params.addParam("userId", userId);
        // Posts shopId and userId to /Shop/AuditUser.
        String result = post("/Shop/AuditUser", params);
        Log.i(TAG, "auditUser json:" + result);
        Type type = new TypeToken<BaseEntry>() {
        }.getType();
        BaseEntry entry = new Gson().fromJson(result, type);
        return entry;
    }

    @Override
    public BaseEntry checkOldPassword(String shopId, String userId) {
        QueryParams params = new QueryParams();
        params.addParam("shopId", shopId);
        params.addParam("userId", userId);
        // Posts shopId and userId to /Shop/DeleteUser.
        String result  = post("/Shop/DeleteUser", params);
        Log.i(TAG, "deleteUser json:" + result);
        Type type = new TypeToken<BaseEntry>() {
        }.getType();
        BaseEntry entry = new Gson().fromJson(result, type);
        return entry;
    }

    @Override
    public BaseEntry getDetailByIdAndKey(int id, String statusFlow) {
        QueryParams params = new QueryParams();
        // The int id is sent as decimal text under shopId, e.g. 42 becomes "42". statusFlow goes
        // out as shopName to /Shop/UpdateShopName.
        params.addParam("shopId", id + "");
        params.addParam("shopName", statusFlow);
        String result  = post("/Shop/UpdateShopName", params);
        Log.i(TAG, "updateShopName json:" + result);
        Type type = new TypeToken<BaseEntry>() {
        }.getType();
        BaseEntry entry = new Gson().fromJson(result, type);
        return entry;
    }

    @Override
    public BaseEntry<CredentialUserShopInfo> getCredentialShop(String userId) {
        QueryParams params = new QueryParams();
        // The userId argument is sent under the key shopId to /Shop/GetShop, and the reply is
        // decoded as CredentialUserShopInfo.
        params.addParam("shopId", userId);
        String result  = post("/Shop/GetShop", params);
        Log.i(TAG, "getShop json:" + result);
        Type type = new TypeToken<BaseEntry<CredentialUserShopInfo>>() {
        }.getType();
        BaseEntry<CredentialUserShopInfo> entry = new Gson().fromJson(result, type);
        return entry;
    }

    @Override
    public BaseEntry uploadAvatar(String userId) {
        QueryParams params = new QueryParams();
        params.addParam("shopId", userId);
        // Posts the argument as shopId to /Shop/ApplyToAudit.
        String result  = post("/Shop/ApplyToAudit", params);
        Log.i(TAG, "applyCredentialToAudit json:" + result);
        Type type = new TypeToken<BaseEntry>() {
        }.getType();
        BaseEntry entry = new Gson().fromJson(result, type);
        return entry;
    }

    @Override
    public BaseEntry getDetailById(int id) {
        QueryParams params = new QueryParams();
        params.addParam("shopId", id + "");
        // Posts id as decimal text under shopId to /Shop/CancelShopName.
        String result  = post("/Shop/CancelShopName", params);
        Log.i(TAG, "cancelShopName json:" + result);
        Type type = new TypeToken<BaseEntry>() {
        }.getType();
        BaseEntry entry = new Gson().fromJson(result, type);
        return entry;
    }

    @Override
    public BaseEntry checkPhoneRegistered(String id) {
        QueryParams params = new QueryParams();
        params.addParam("shopId", id);
        // Posts id as shopId to /Shop/DeleteShop.
        String result  = post("/Shop/DeleteShop", params);
        Log.i(TAG, "deleteShop json:" + result);
        Type type = new TypeToken<BaseEntry>() {
        }.getType();
        BaseEntry entry = new Gson().fromJson(result, type);
        return entry;
    }

    @Override
    public BaseEntry<UserRedDotInfo> getRedDots() {
        QueryParams params = new QueryParams();
        // /Account/GetRedDotCount takes no parameters, and its payload is decoded as
        // UserRedDotInfo.
        String result  = post("/Account/GetRedDotCount", params);
        Log.i(TAG, "getRedDotCount json:" + result);
        Type type = new TypeToken<BaseEntry<UserRedDotInfo>>() {
        }.getType();
        BaseEntry<UserRedDotInfo> entry = new Gson().fromJson(result, type);
        return entry;
    }

    @Override
    public BaseEntry getAccountRedDot(AppUserApi.AccountRedType id) {
        QueryParams params = new QueryParams();
        // type is the enum constant's typeStr, so a new AccountRedType constant only needs a
        // string that /Account/ClearRedDot accepts. A null id throws NullPointerException here,
        // before any request is sent.
        params.addParam("type", id.typeStr);
        String result  = post("/Account/ClearRedDot", params);
        Log.i(TAG, "clearRedDot json:" + result);

        Type type = new TypeToken<BaseEntry>() {
        }.getType();
        BaseEntry entry = new Gson().fromJson(result, type);
        return entry;
    }

    @Override
    public BaseEntry getShopRedDot(String shopId, ShopRedType id) {
        QueryParams params = new QueryParams();
        params.addParam("shopId", shopId);
        // Same pattern as the account version, but it also sends shopId and posts to
        // /Shop/ClearRedDot with the ShopRedType's typeStr.
        params.addParam("type", id.typeStr);
        String result  = post("/Shop/ClearRedDot", params);
        Log.i(TAG, "clearShopRedDot json:" + result);
        Type type = new TypeToken<BaseEntry>() {
        }.getType();
        BaseEntry entry = new Gson().fromJson(result, type);
        return entry;
    }

    @Override
    public BaseEntry getInviteStatus(String id) {
        QueryParams params = new QueryParams();
        // id is sent as messageId to /Account/ClearUserMsgDot.
        params.addParam("messageId", id);
        String result  = post("/Account/ClearUserMsgDot", params);
        Log.i(TAG, "clearUserMsgDot json:" + result);
        Type type = new TypeToken<BaseEntry>() {
        }.getType();
        BaseEntry entry = new Gson().fromJson(result, type);
        return entry;
    }

    @Override
    public BaseEntry<LoginOrRegisterInfo> loginOrRegister(String mobile, String password, String jtoken, String terminal, String appVersion) {
        QueryParams params = new QueryParams();
        // mobile is always sent. The other four arguments are renamed on the wire: password
        // becomes smsCode, jtoken becomes jToken, terminal becomes carrier and appVersion becomes
        // accessCode. Each is added only when non-null and non-empty, so a null password omits
        // smsCode entirely.
        params.addParam("mobile", mobile);
        if(password != null && !password.equals("")) params.addParam("smsCode", password);
        if(jtoken != null && !jtoken.equals("")) params.addParam("jToken", jtoken);
        if(terminal != null && !terminal.equals("")) params.addParam("carrier", terminal);
        if(appVersion != null && !appVersion.equals("")) params.addParam("accessCode", appVersion);
        // platform a, terminalType 9 and smsSN are added on every call, whatever the arguments.
        params.addParam("platform", "a");
        params.addParam("terminalType", "9");
        params.addParam("smsSN", smsSn+"");

        String result = post("/Account/LoginOrRegister", params);
        Log.i(TAG, "loginOrRegister json:" + result);

        Type type = new TypeToken<BaseEntry<LoginOrRegisterInfo>>() {
        }.getType();
        BaseEntry<LoginOrRegisterInfo> baseEntry = new Gson().fromJson(result, type);
        return baseEntry;
    }

    @Override
    public BaseEntry<RechargeStatusInfo> getRechargeStatus() {
        QueryParams params = new QueryParams();
        // /Shop/GetRechargeStatus takes no parameters, and its payload is decoded as
        // RechargeStatusInfo.
        String result  = post("/Shop/GetRechargeStatus", params);
        Log.i(TAG, "getRechargeStatus json:" + result);
        Type type = new TypeToken<BaseEntry<RechargeStatusInfo>>() {
        }.getType();
        BaseEntry<RechargeStatusInfo> entry = new Gson().fromJson(result, type);
        return entry;
    }

    @Override
    public BaseEntry<String> getServiceTel() {
        QueryParams params = new QueryParams();
        String result  = post("/Account/GetAccountMessage", params);
        Log.i(TAG, "getAccountMessage json:" + result);
        // The payload of /Account/GetAccountMessage is read as a String. An object in that place
        // makes Gson throw JsonSyntaxException.
        Type type = new TypeToken<BaseEntry<String>>() {
        }.getType();
        BaseEntry<String> entry = new Gson().fromJson(result, type);
        return entry;
    }
}
