/*
 * Wraps the cash-account endpoints. Each method builds a QueryParams, posts it to one /CashAccount
 * path through the inherited post call, logs the raw reply and turns it into a BaseEntry with
 * Gson. The methods keep no state of their own and can be called in any order. The two list
 * methods give Gson a full generic type, so their items come back as CashAccountInfo or
 * CashAccountBankInfo objects; the other calls return an untyped status entry.
 */
package com.evrinor.web.api.impl;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evrinor.web.api.CashAccountApi;
import com.evrinor.web.model.RequestParameter.cashaccount.ModifyParams;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.cashaccount.CashAccountBankInfo;
import com.evrinor.web.model.ResponseModel.cashaccount.CashAccountInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class CashAccountApiImpl extends ApiClient implements CashAccountApi {
    @Override
    public BaseEntry modifyCashAccount(ModifyParams info) {
        QueryParams params = new QueryParams();
        params.addParam("accountName", info.getAccountName());
        params.addParam("accountType", info.getAccountType());
        // accountName and accountType are always added, even when null. The other six fields are
        // added only when non-null, so a ModifyParams with only those two set sends just two keys,
        // and a null accountId leaves the key out rather than sending an empty value.
        if(info.getAccountId() != null) params.addParam("accountId", info.getAccountId());
        if(info.getAccountNo() != null) params.addParam("accountNo", info.getAccountNo());
        if(info.getBankName() != null) params.addParam("bankName", info.getBankName());
        if(info.getBankCode() != null) params.addParam("bankCode", info.getBankCode());
        if(info.getBankBranch() != null) params.addParam("bankBranch", info.getBankBranch());
        if(info.getQrCode() != null) params.addParam("qrCode", info.getQrCode());
        String result  = post("/CashAccount/Modify", params);
        Log.i(TAG, "modify json:" + result);
        // The raw BaseEntry token gives Gson no payload type, so any generic payload is read as
        // Gson's default maps, lists and doubles. A body that is not valid JSON makes fromJson
        // throw JsonSyntaxException.
        Type type = new TypeToken<BaseEntry>() {
        }.getType();
        BaseEntry baseEntry = new Gson().fromJson(result, type);
        return baseEntry;
    }

    @Override
    public BaseEntry removeCashAccount(String accountId) {
        QueryParams params = new QueryParams();
        params.addParam("accountId", accountId);
        String result  = post("/CashAccount/Remove", params);
        Log.i(TAG, "remove json:" + result);
        Type type = new TypeToken<BaseEntry>() {
        }.getType();
        BaseEntry baseEntry = new Gson().fromJson(result, type);
        return baseEntry;
    }

    @Override
    public BaseEntry<ArrayList<CashAccountInfo>> getCashAccounts() {
        QueryParams params = new QueryParams();
        String result  = post("/CashAccount/GetList", params);
        Log.i(TAG, "getList json:" + result);
        // The anonymous TypeToken subclass keeps the nested generic type at runtime, which Gson
        // needs to build CashAccountInfo items; with a raw token the list entries would come back
        // as maps.
        Type type = new TypeToken<BaseEntry<ArrayList<CashAccountInfo>>>() {
        }.getType();
        BaseEntry<ArrayList<CashAccountInfo>> baseEntry = new Gson().fromJson(result, type);
        return baseEntry;
    }

    @Override
    public BaseEntry<ArrayList<CashAccountBankInfo>> getCashAccountBanks() {
        QueryParams params = new QueryParams();
        // Like the account list, this sends an empty parameter set, and the path segment is
        // lowercase, so it must be kept exactly as written.
        String result  = post("/CashAccount/banks", params);
        Log.i(TAG, "getBankInfo json:" + result);
        Type type = new TypeToken<BaseEntry<ArrayList<CashAccountBankInfo>>>() {
        }.getType();
        BaseEntry<ArrayList<CashAccountBankInfo>> baseEntry = new Gson().fromJson(result, type);
        return baseEntry;
    }

    @Override
    public BaseEntry getCashAccountBank(String accountIds) {
        QueryParams params = new QueryParams();
        // accountIds is posted unchanged as one string to /CashAccount/UpdateOrder, so any list
        // format or separator has to be applied by the caller before this call.
        params.addParam("accountIds", accountIds);
        String result  = post("/CashAccount/UpdateOrder", params);
        Log.i(TAG, "updateOrder json:" + result);
        Type type = new TypeToken<BaseEntry>() {
        }.getType();
        BaseEntry baseEntry = new Gson().fromJson(result, type);
        return baseEntry;
    }
}
