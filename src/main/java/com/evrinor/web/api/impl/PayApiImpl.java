/*
 * Handles a card payment-code exchange and related lookups: requesting a code for a card,
 * requesting it again, confirming it, checking an area, and reading a bill. Each method posts
 * string parameters to one fixed path, logs the raw JSON under TAG, and parses it with Gson into a
 * BaseEntry. The three /PayV2 code calls all send payNo under the key cardId. The methods keep no
 * state, so the order of those calls is left to the caller.
 */
package com.evrinor.web.api.impl;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evrinor.web.api.PayBillApi;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.order.v2.PayBillInfo;

import java.lang.reflect.Type;

public class PayApiImpl extends ApiClient implements PayBillApi {

    @Override
    public BaseEntry confirmBill(String payNo,
                                 String expireDate,
                                 String validCode) {
        QueryParams qp = new QueryParams();

        // payNo is sent under the key cardId without a check. expireDate and cvv2 are added only
        // when non-empty, so either may be omitted.
        qp.addParam("cardId", payNo);

        if (expireDate != null && !expireDate.equals("")) {
            qp.addParam("expireDate", expireDate);
        }

        if (validCode != null && !validCode.equals("")) {
            qp.addParam("cvv2", validCode);
        }

        String json = this.post("/PayV2/GetIpayCode", qp);

        Log.i(TAG, "GetIpayCode json:" + json);

        Type type = new TypeToken<BaseEntry>() {
        }.getType();

        BaseEntry resultInfo = (BaseEntry) (new Gson().fromJson(json, type));

        return resultInfo;
    }

    @Override
    public BaseEntry cancelBill(String payNo) {
        QueryParams qp = new QueryParams();

        // Only the card id is sent to /PayV2/RegetIpayCode, which asks for the code again.
        qp.addParam("cardId", payNo);

        String json = this.post("/PayV2/RegetIpayCode", qp);

        Log.i(TAG, "RegetIpayCode json:" + json);

        Type type = new TypeToken<BaseEntry>() {
        }.getType();

        BaseEntry resultInfo = (BaseEntry) (new Gson().fromJson(json, type));

        return resultInfo;
    }

    @Override
    public BaseEntry payBill(String payNo,
                             String validCode) {
        QueryParams qp = new QueryParams();

        qp.addParam("cardId", payNo);
        // validCode goes out as idcode, pairing the code with the card id for
        // /PayV2/ConfirmIpayCode.
        qp.addParam("idcode", validCode);

        String json = this.post("/PayV2/ConfirmIpayCode", qp);

        Log.i(TAG, "ConfirmIpayCode json:" + json);

        Type type = new TypeToken<BaseEntry>() {
        }.getType();

        BaseEntry resultInfo = (BaseEntry) (new Gson().fromJson(json, type));

        return resultInfo;
    }

    @Override
    public BaseEntry<Integer> getBillCount(String billNo) {
        QueryParams qp = new QueryParams();

        // billNo is sent under the key city to /Area/CheckArea, and the reply is parsed as an
        // Integer entry.
        qp.addParam("city", billNo);

        String json = this.post("/Area/CheckArea", qp);

        Log.i(TAG, "checkArea json:" + json);

        Type type = new TypeToken<BaseEntry<Integer>>() {
        }.getType();

        BaseEntry<Integer> resultInfo = (BaseEntry<Integer>) (new Gson().fromJson(json, type));

        return resultInfo;
    }


    @Override
    public BaseEntry<PayBillInfo> getBillDetail(String payNo) {
        QueryParams qp = new QueryParams();

        // This is the only call here that uses the key payNo, and it returns a PayBillInfo
        // payload.
        qp.addParam("payNo", payNo);

        String json = this.post("/PayV2/GetBill", qp);

        Log.i(TAG, "getBill json:" + json);

        Type type = new TypeToken<BaseEntry<PayBillInfo>>() {
        }.getType();

        BaseEntry<PayBillInfo> resultInfo = (BaseEntry<PayBillInfo>) (new Gson().fromJson(json, type));

        return resultInfo;
    }
}
