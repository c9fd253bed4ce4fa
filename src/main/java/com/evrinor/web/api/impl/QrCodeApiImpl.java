/*
 * Resolves QR code details: posts the given url and type, logs the reply and parses it with Gson
 * into a BaseEntry holding a QrCodeInfo.
 */
package com.evrinor.web.api.impl;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evrinor.web.api.QrCodeApi;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.qrcode.QrCodeInfo;

import java.lang.reflect.Type;

public class QrCodeApiImpl extends ApiClient implements QrCodeApi {
    @Override
    public BaseEntry<QrCodeInfo> getQrCode(String url, String type) {
        QueryParams qp = new QueryParams();
        qp.addParam("url", url);
        qp.addParam("type", type);

        String json = post("/QRCode/GetQrcodeInfo", qp);
        Log.i(TAG, "getQrcodeInfo json:" + json);
        // Named type1 because the parameter type already takes that name in this scope.
        Type type1 = new TypeToken<BaseEntry<QrCodeInfo>>() {
        }.getType();
        return new Gson().fromJson(json, type1);
    }
}
