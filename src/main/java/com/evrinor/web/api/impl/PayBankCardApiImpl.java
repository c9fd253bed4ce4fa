/*
 * Wraps the bank card calls: listing cards in full, by page or for the landing merchant, looking
 * up bank details for a card number, and adding, verifying and deleting a card. Each method fills
 * a fresh QueryParams, calls post or get on the inherited client, logs the reply under TAG and
 * parses it with Gson into a BaseEntry. The class has no fields of its own, so nothing is shared
 * between calls.
 */
package com.evrinor.web.api.impl;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evrinor.web.api.BankCardApi;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.PayBankCardInfo;
import com.evrinor.web.model.ResponseModel.SeverBankInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class PayBankCardApiImpl extends ApiClient implements BankCardApi {

    @Override
    public BaseEntry<ArrayList<PayBankCardInfo>> getPayBankCards() {
        QueryParams qp = new QueryParams();
        // No arguments are needed here; an empty parameter set is posted.
        String json = post("/paybankcard/GetPayCards", qp);
        Log.i(TAG, "getPayCardAllList json:" + json);
        Type type = new TypeToken<BaseEntry<ArrayList<PayBankCardInfo>>>() {
        }.getType();
        return new Gson().fromJson(json, type);
    }

    @Override
    public BaseEntry<ArrayList<PayBankCardInfo>> getPayBankCardsPage(int display, int pageIndex, int pageSize) {
        QueryParams qp = new QueryParams();
        // The integers are sent as decimal text, so page 2 with 20 per page goes as "2" and "20".
        qp.addParam("display", display + "");
        qp.addParam("pageIndex", pageIndex + "");
        qp.addParam("pageSize", pageSize + "");
        String json = post("/PayBankCard/List", qp);
        Log.i(TAG, "getPayBankCardList json:" + json);
        Type type = new TypeToken<BaseEntry<ArrayList<PayBankCardInfo>>>() {
        }.getType();
        return new Gson().fromJson(json, type);
    }

    @Override
    public BaseEntry<ArrayList<PayBankCardInfo>> getBankCardList() {
        QueryParams qp = new QueryParams();
        // Parsed into the same list shape as the two calls above; only the path differs.
        String resJson = post("/PayBankCard/GetLandingMerchantPayCards", qp);
        Log.i(TAG, "getLandingMerchantPayCards json:" + resJson);
        Type pageCardType = new TypeToken<BaseEntry<ArrayList<PayBankCardInfo>>>() {
        }.getType();
        return new Gson().fromJson(resJson, pageCardType);
    }

    @Override
    public BaseEntry addBankCard(String cardNo,String accountName,String idNumber,String mobile
            ,String bankName,String bankCode,String cardType,String smsSN,String verifyCode) {
        QueryParams qp = new QueryParams();
        qp.addParam("cardNo", cardNo);
        // accountName and idNumber are optional: a null or empty string leaves the parameter out,
        // while cardNo, mobile and the rest are passed to addParam as given.
        if (accountName != null&&!accountName.equals("")) {
           qp.addParam("accountName", accountName);
        }
        if (idNumber!=null&&!idNumber.equals("")) {
            qp.addParam("idNumber", idNumber);
        }
        qp.addParam("mobile",mobile);
        qp.addParam("bankName",bankName);
        qp.addParam("bankCode",bankCode);
        qp.addParam("cardType",cardType);
        qp.addParam("smsSN",smsSN);
        qp.addParam("verifyCode",verifyCode);
        String json = post("/paybankcard/Add", qp);
        Log.i(TAG, "addPayBankCardInfo json:" + json);
        // Raw BaseEntry, so only the envelope is read and no payload type is bound.
        Type type = new TypeToken<BaseEntry>(){}.getType();
        return new Gson().fromJson(json, type);
    }

    @Override
    public BaseEntry<SeverBankInfo> getSeverBank(String bankCardNo,String cardType) {
        QueryParams qp = new QueryParams();
        qp.addParam("bankCardNo", bankCardNo);
        qp.addParam("cardType", cardType);
        // This lookup uses get rather than post, unlike the other calls in this class.
        String json = get("/Safety/GetBankCardInfo", qp);
        Log.i(TAG, "checkBanKCard json:" + json);
        Type type = new TypeToken<BaseEntry<SeverBankInfo>>(){}.getType();
        return new Gson().fromJson(json, type);
    }

    @Override
    public BaseEntry deleteBankCard(String id) {
        QueryParams qp = new QueryParams();
        // id is passed as given, with no check for null or empty.
        qp.addParam("id", id);
        String json = post("/paybankcard/Delete", qp);
        Log.i(TAG, "deletePayBankCard json:" + json);
        Type type = new TypeToken<BaseEntry>(){}.getType();
        return new Gson().fromJson(json, type);
    }
    //校验银行卡
    @Override
    public BaseEntry bindBankCard(String accountName, String cardNo, String idNumber, String mobile) {
        QueryParams qp = new QueryParams();
        // Same optional rule as in addBankCard, but values here go through putValue instead of
        // addParam.
        if (accountName!=null&&!accountName.equals("")) {
            qp.putValue("accountName", accountName);
        }
        qp.putValue("cardNo", cardNo);
        if (idNumber!=null&&!idNumber.equals("")) {
            qp.putValue("idNumber", idNumber);
        }
        qp.putValue("mobile", mobile);
        // The reply is read as a raw BaseEntry, so callers get only the envelope back.
        String json = post("/paybankcard/VerifyBankCard", qp);
        Log.i(TAG, "verifyBankCard:" + json);
        Type type = new TypeToken<BaseEntry>(){}.getType();
        return new Gson().fromJson(json, type);
    }

}
