/*
 * Calls friend-related server endpoints and turns each JSON reply into a BaseEntry. Every method
 * follows the same path: build a fresh QueryParams, add parameters, hand the endpoint path and
 * params to the inherited post, log the raw reply under the inherited TAG, then parse it with Gson
 * against a TypeToken type. The methods keep no state of their own and can be called in any order.
 * They differ in how they treat optional parameters: some drop null or empty values, one drops
 * only nulls, and the rest send whatever they are given.
 */
package com.evrinor.web.api.impl;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.Friends.FriendBusinessLicense;
import com.evrinor.web.model.ResponseModel.Friends.FriendItem;
import com.evrinor.web.model.ResponseModel.Friends.FriendLogInfo;
import com.evrinor.web.model.ResponseModel.Friends.ShopFriendDetailInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * This class implements the interface of the same simple name in com.evrinor.web.api, so that
 * interface has to be written out in full here.
 */
public class FriendApi extends ApiClient implements com.evrinor.web.api.FriendApi{

    @Override
    public BaseEntry<ArrayList<FriendItem>> getFriends(String keyword) {
        QueryParams params = new QueryParams();

        // An absent or empty keyword is left out entirely rather than sent as an empty value, so
        // the request then carries no keyword parameter at all.
        if(keyword != null && !keyword.equals(""))
            params.addParam("keyword",keyword);

        String json = post("/FriendV2/GetFriends", params);
        Log.i(TAG, "getFriends json:" + json);
        // The anonymous TypeToken subclass keeps the full generic type, so Gson can build an
        // ArrayList of FriendItem inside the BaseEntry rather than untyped structures.
        Type type = new TypeToken<BaseEntry<ArrayList<FriendItem>>>() {}.getType();
        return new Gson().fromJson(json, type);
    }

    @Override
    public BaseEntry<ShopFriendDetailInfo> getFriendDetail(String friendId,String logId,String userId) {
        QueryParams params = new QueryParams();
        // Each of the three ids is sent only when it is non-null and non-empty; if all three are
        // blank, the request goes out with no parameters.
        if(friendId != null && !friendId.equals(""))
            params.addParam("friendId",friendId);
        if(logId != null && !logId.equals(""))
            params.addParam("logId",logId);
        if(userId != null && !userId.equals(""))
            params.addParam("userId",userId);

        String json = post("/FriendV2/GetShopDetail", params);
        Log.i(TAG, "getFriendDetails json:" + json);
        Type type = new TypeToken<BaseEntry<ShopFriendDetailInfo>>() {}.getType();
        return new Gson().fromJson(json, type);
    }

    @Override
    public BaseEntry removeFriend(String friendId) {
        QueryParams params = new QueryParams();
        // friendId is added without any null or empty check, unlike the optional ids in the other
        // methods.
        params.addParam("friendId",friendId);

        String json = post("/FriendV2/DelFriend", params);
        Log.i(TAG, "delFriend json:" + json);
        // The type here is the raw BaseEntry, so Gson has no declared element type for any payload
        // field.
        Type type = new TypeToken<BaseEntry>() {}.getType();
        return new Gson().fromJson(json, type);
    }

    @Override
    public BaseEntry updateFriend(String friendId,String shopId,String remarkName,String internalId) {
        QueryParams updateParams = new QueryParams();
        if(friendId != null && !friendId.equals(""))
            updateParams.addParam("friendId",friendId);
        if(shopId != null && !shopId.equals(""))
            updateParams.addParam("shopId",shopId);
        // remarkName is always added, even when it is null or empty, while the three ids around it
        // are sent only when non-empty.
        updateParams.addParam("remarkName", remarkName);
        if(internalId != null && !internalId.equals(""))
            updateParams.addParam("internalId",internalId);

        String json = post("/FriendV2/UpdateFriendRemark", updateParams);
        Log.i(TAG, "getFriendDetails json:" + json);
        Type type = new TypeToken<BaseEntry>() {}.getType();
        return new Gson().fromJson(json, type);
    }

    @Override
    public BaseEntry<FriendItem> addFriend(String remarkName,String internalId) {
        QueryParams params = new QueryParams();

        // remarkName is added unconditionally; only internalId is treated as optional.
        params.addParam("remarkName", remarkName);

        if(internalId != null && !internalId.equals(""))
            params.addParam("internalId",internalId);

        String json = post("/FriendV2/AddIntelnalFriend", params);
        Log.i(TAG, "addIntelnalFriend json:" + json);
        Type type = new TypeToken<BaseEntry<FriendItem>>() {}.getType();
        return new Gson().fromJson(json, type);
    }

    @Override
    public BaseEntry<FriendBusinessLicense> getFriendLicense(String shopId) {

        QueryParams params = new QueryParams();
        params.addParam("shopId",shopId);
        String json = post("/Friend/GetShopBusinessLicense", params);
        Log.i(TAG, "getShopBusinessLicense json:" + json);
        Type type = new TypeToken<BaseEntry<FriendBusinessLicense>>() {}.getType();
        return new Gson().fromJson(json, type);
    }

    @Override
    public BaseEntry setRemarkName(String shopId,String shopNameRemark,String userNameRemark) {

        QueryParams params = new QueryParams();
        params.addParam("shopId",shopId);

        // Only null is checked here, so an empty string is still sent. For example, a
        // shopNameRemark of "" goes out as an empty value, while null leaves the parameter out.
        if (shopNameRemark != null)
            params.addParam("shopNameRemark",shopNameRemark);

        if(userNameRemark != null)
            params.addParam("userNameRemark",userNameRemark);

        String json = post("/Friend/SetRemarkName", params);
        Log.i(TAG, "setRemarkInfo json:" + json);
        Type type = new TypeToken<BaseEntry>() {}.getType();
        return new Gson().fromJson(json, type);
    }

    @Override
    public BaseEntry addLog(String shopId,String userId,String remark) {
        QueryParams params = new QueryParams();

        // All three values are added as given, with no null or empty check.
        params.addParam("shopId",shopId);
        params.addParam("userId",userId);
        params.addParam("remark",remark);

        String json = post("/FriendLog/AddLog", params);
        Log.i(TAG, "addLog json:" + json);
        Type type = new TypeToken<BaseEntry>() {}.getType();
        return new Gson().fromJson(json, type);
    }

    @Override
    public BaseEntry<ArrayList<FriendLogInfo>> getFriendLogs(int pageIndex,int pageSize) {
        QueryParams params = new QueryParams();

        // The ints become strings by concatenation, so a pageIndex of 2 and a pageSize of 20 are
        // sent as "2" and "20".
        params.addParam("pageIndex",""+pageIndex);
        params.addParam("pageSize",""+pageSize);
        String json = post("/FriendLog/GetFriendLogs",params);
        Log.i(TAG,"getFriendLogs json:"+json);
        Type type = new TypeToken<BaseEntry<ArrayList<FriendLogInfo>>>() {}.getType();
        return new Gson().fromJson(json, type);
    }

    @Override
    public BaseEntry confirmLog(String logId) {
        QueryParams params = new QueryParams();
        // logId is sent exactly as passed in; the reply is parsed into a raw BaseEntry like the
        // other calls that return no payload type.
        params.addParam("logId",logId);
        String json = post("/FriendLog/ConfirmLog",params);
        Log.i(TAG,"confirmLog json:"+json);
        Type type = new TypeToken<BaseEntry>() {}.getType();
        return new Gson().fromJson(json, type);
    }
}
