/*
 * Reads and changes withdrawal cards and reads the profit balance. Each method posts form
 * parameters to one server endpoint through the inherited post method, logs the raw reply and
 * parses it with Gson into a BaseEntry. The read calls name a concrete data type in the TypeToken.
 * The add, set-default and delete calls parse a raw BaseEntry, so the data part of their reply
 * gets no specific model class. The calls share no state.
 */
package com.evrinor.web.api.impl;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evrinor.web.api.WithDrawCardApi;
import com.evrinor.web.model.ResponseModel.BalanceInfo;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.WithDrawCard;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * 提现卡具体实现的类
 */
public class WithDrawCardApiImpl extends ApiClient implements WithDrawCardApi{

    @Override
    public BaseEntry<WithDrawCard> getDefaultCard(String shopId){
        // shopId selects which shop's default card is requested.
        QueryParams query = new QueryParams();
        query.addParam("shopId", shopId);
        String result = post("/WithdrawCard/GetDefault", query);
        Log.i(TAG, "getDefault json:" + result);
        Type type = new TypeToken<BaseEntry<WithDrawCard>>() {}.getType();
        Gson gson = new Gson();
        return (BaseEntry<WithDrawCard>) gson.fromJson(result, type);
    }

    @Override
    public BaseEntry<ArrayList<WithDrawCard>> getCardList(int isMask){
        QueryParams query = new QueryParams();
        // isMask goes out as a decimal string, so 1 becomes "1"; how the value is read is left to
        // the server.
        query.addParam("isMask", "" + isMask);
        String result = post("/WithdrawCard/GetList", query);
        Log.i(TAG, "getList json:" + result);
        Type type = new TypeToken<BaseEntry<ArrayList<WithDrawCard>>>() {}.getType();
        Gson gson = new Gson();
        return (BaseEntry<ArrayList<WithDrawCard>>) gson.fromJson(result, type);
    }

    @Override
    public BaseEntry addCard(String shopId, String accountNo, String accountName, String	bankName,	String bankCode,
    						 String bankBranch,	String province,String city,String idNumber,String branchNo,String cardImg){
        QueryParams query = new QueryParams();
        query.addParam("shopId", shopId);
        query.addParam("accountNo", accountNo);
        // accountName, idNumber and cardImg are optional: each is added only when non-null and
        // non-empty, so both "" and null leave the key out of the request. Every other field is
        // added as given.
        if(accountName != null && !accountName.equals("")){
        	query.addParam("accountName", accountName);
        }
        query.addParam("bankName", bankName);
        query.addParam("bankCode", bankCode);
        query.addParam("bankBranch", bankBranch);
        query.addParam("province", province);
        query.addParam("city", city);
        if(idNumber != null && !idNumber.equals("")){
        	query.addParam("idNumber", idNumber);
        }
        query.addParam("branchNo", branchNo);
        if(cardImg != null && !cardImg.equals("")){
        	query.addParam("cardImg", cardImg);
        }
        
        String result = post("/WithdrawCard/Add", query);
        Log.i(TAG, "add json:" + result);
        // With no type argument on BaseEntry, Gson has no model class for the data part of the
        // reply.
        Type type = new TypeToken<BaseEntry>() {}.getType();
        Gson gson = new Gson();
        return (BaseEntry) gson.fromJson(result, type);
    }

    
    @Override
    public BaseEntry addMerchantCard(String shopId, String accountNo, String accountName, String	bankName,	String bankCode,
			 String bankBranch,	String province,String city,String idNumber,String branchNo,String cardImg){
			// Builds exactly the same parameters and optional-field rules as addCard; only the
			// endpoint differs, so a change to one field list should be checked against the other.
			QueryParams query = new QueryParams();
			query.addParam("shopId", shopId);
			query.addParam("accountNo", accountNo);
			if(accountName != null && !accountName.equals("")){
				query.addParam("accountName", accountName);
			}
			query.addParam("bankName", bankName);
			query.addParam("bankCode", bankCode);
			query.addParam("bankBranch", bankBranch);
			query.addParam("province", province);
			query.addParam("city", city);
			if(idNumber != null && !idNumber.equals("")){
				query.addParam("idNumber", idNumber);
			}
			query.addParam("branchNo", branchNo);
			if(cardImg != null && !cardImg.equals("")){
				query.addParam("cardImg", cardImg);
			}
			
			String result = post("/WithdrawCard/AddMerchantCard", query);
			Log.i(TAG, "addMerchantCard json:" + result);
			Type type = new TypeToken<BaseEntry>() {}.getType();
			Gson gson = new Gson();
			return (BaseEntry) gson.fromJson(result, type);
	}
    
    @Override
    public BaseEntry setDefaultCard(String cardId){
        // Set-default and delete take only the card id and return the raw BaseEntry for the caller
        // to check.
        QueryParams query = new QueryParams();
        query.addParam("cardId", cardId);
        String result = post("/WithdrawCard/SetDefault", query);
        Log.i(TAG, "setDefault json:" + result);
        Type type = new TypeToken<BaseEntry>() {}.getType();
        Gson gson = new Gson();
        return (BaseEntry) gson.fromJson(result, type);
    }

    @Override
    public BaseEntry deleteCard(String cardId){
        QueryParams query = new QueryParams();
        query.addParam("cardId", cardId);
        String result = post("/WithdrawCard/Delete", query);
        Log.i(TAG, "delete json:" + result);
        Type type = new TypeToken<BaseEntry>() {}.getType();
        Gson gson = new Gson();
        return (BaseEntry)gson.fromJson(result, type);
    }

    @Override
    public BaseEntry<BalanceInfo> getBalance() {
        // The balance request carries no parameters of its own.
        QueryParams query = new QueryParams();
        String result = post("/Profit/Balance", query);
        Log.i(TAG, "getBalance json:" + result);
        Type type = new TypeToken<BaseEntry<BalanceInfo>>() {}.getType();
        Gson gson = new Gson();
        return (BaseEntry<BalanceInfo>) gson.fromJson(result, type);
    }

}
