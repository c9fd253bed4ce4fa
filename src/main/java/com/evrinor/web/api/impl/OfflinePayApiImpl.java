/*
 * Handles offline-payment vouchers: listing the vouchers on an order, removing a voucher image,
 * and saving new voucher data. Each call posts string parameters to a fixed /OfflinePay path and
 * parses the JSON reply with Gson into a BaseEntry. The orderType value hard-coded in each request
 * selects the order kind: the user-voucher list sends 1, while the order-voucher list and the save
 * call send 2.
 */
package com.evrinor.web.api.impl;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evrinor.web.api.OfflinePayApi;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.offlinepay.OrderVoucherInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class OfflinePayApiImpl extends ApiClient implements OfflinePayApi {


	@Override
	public BaseEntry<ArrayList<OrderVoucherInfo>> getOfflineVouchers(String orderCode) {
		QueryParams qp = new QueryParams();

		qp.addParam("orderId", orderCode);
		// orderType 1 is fixed here, while getVoucherList sends 2 with the same orderId key. The
		// two lists differ only in path and this value.
		qp.addParam("orderType", "1");

		String json = this.post("/OfflinePay/GetUserVouchers", qp);

		Log.i(TAG, "getUserVouchers json:" + json);

		Type type = new TypeToken<BaseEntry<ArrayList<OrderVoucherInfo>>>(){}.getType();

		BaseEntry<ArrayList<OrderVoucherInfo>> resultInfo = (BaseEntry<ArrayList<OrderVoucherInfo>>)(new Gson().fromJson(json, type));

		return resultInfo;
	}

	@Override
	public BaseEntry<ArrayList<OrderVoucherInfo>> getVoucherList(String orderCode) {
		QueryParams qp = new QueryParams();

		qp.addParam("orderId", orderCode);
		qp.addParam("orderType", "2");

		String json = this.post("/OfflinePay/GetOrderVouchers", qp);

		Log.i(TAG, "getOrderVouchers json:" + json);

		Type type = new TypeToken<BaseEntry<ArrayList<OrderVoucherInfo>>>(){}.getType();

		BaseEntry<ArrayList<OrderVoucherInfo>> resultInfo = (BaseEntry<ArrayList<OrderVoucherInfo>>)(new Gson().fromJson(json, type));

		return resultInfo;
	}

	@Override
	public BaseEntry confirmVoucher(String offlineCode, String id) {
		QueryParams qp = new QueryParams();

		// offlineCode is sent as imgId and id as voucherId, naming the image to remove through
		// /OfflinePay/DelVoucherImage.
		qp.addParam("imgId", offlineCode);
		qp.addParam("voucherId", id);

		String json = this.post("/OfflinePay/DelVoucherImage", qp);

		Log.i(TAG, "delVoucherImage json:" + json);

		Type type = new TypeToken<BaseEntry>(){}.getType();

		BaseEntry resultInfo = (BaseEntry)(new Gson().fromJson(json, type));

		return resultInfo;
	}

	@Override
	public BaseEntry uploadVoucher(String orderCode, String remark, String urls) {
		QueryParams qp = new QueryParams();

		qp.addParam("orderId", orderCode);
		qp.addParam("orderType", "2");
		// Optional fields are left out when null or empty. Note that remark is sent under the key
		// referenceUrls.
		if(remark!=null&&!remark.equals("")){
			qp.addParam("referenceUrls", remark);
		}
		// urls is likewise sent only when non-empty, so a call with neither optional field still
		// posts the order id and type.
		if(urls!=null&&!urls.equals("")) {
			qp.addParam("urls", urls);
		}

		String json = this.post("/OfflinePay/SaveVoucher", qp);

		Log.i(TAG, "saveVoucher json:" + json);

		Type type = new TypeToken<BaseEntry>(){}.getType();

		BaseEntry resultInfo = (BaseEntry)(new Gson().fromJson(json, type));

		return resultInfo;
	}


}
