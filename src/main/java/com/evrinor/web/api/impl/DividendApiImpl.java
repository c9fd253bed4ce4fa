/*
 * Fetches dividend records, the detail of one dividend, and the list of dividend types. Each call
 * posts parameters to a fixed path and parses the JSON reply with Gson into a typed BaseEntry. The
 * list call builds its filter conditionally, so absent filters are left out of the request instead
 * of being sent empty.
 */
package com.evrinor.web.api.impl;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evrinor.web.api.DividendApi;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.dividend.DividendDetailInfo;
import com.evrinor.web.model.ResponseModel.dividend.DividendInfo;
import com.evrinor.web.model.ResponseModel.dividend.DividendMenuInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class DividendApiImpl extends ApiClient implements DividendApi {


	@Override
	public BaseEntry<ArrayList<DividendInfo>> getDividends(String shopId,int actionType,String startDate,String endDate,int pageIndex,int pageSize,String promotionId) {

		QueryParams qp = new QueryParams();

		qp.addParam("shopId",shopId);

		// actionType is sent only when positive, so 0 or a negative value means no type filter.
		// For example, 3 sends actionType=3, while 0 omits the key.
		if(actionType>0)
		{
			qp.addParam("actionType", actionType + "");
		}

		// Null and empty dates are both skipped, which leaves either end of the range open. The
		// date text is sent as given, without parsing.
		if(startDate!=null&&!startDate.equals("")){
			qp.addParam("startDate", startDate);
		}

		if(endDate!=null&&!endDate.equals("")){
			qp.addParam("endDate", endDate);
		}
		// promotionId follows the same rule: only a non-empty value narrows the list.
		if(promotionId!=null&&!promotionId.equals(""))
		{
			qp.addParam("promotionId", promotionId);
		}

		// Paging is always sent, even when none of the optional filters are.
		qp.addParam("pageIndex", "" + pageIndex);
		qp.addParam("pageSize", "" + pageSize);
		
		String json = this.post("/Dividend/DividendList", qp);
		
		Log.i(TAG, "getDividendList json:" + json);
		
		Type type = new TypeToken<BaseEntry<ArrayList<DividendInfo>>>(){}.getType();
		
		BaseEntry<ArrayList<DividendInfo>> resultInfo = (BaseEntry<ArrayList<DividendInfo>>) (new Gson().fromJson(json, type));
		
		return resultInfo;
	}


	@Override
	public BaseEntry<DividendDetailInfo> getDividendDetail(String dividendId,String guid) {

		QueryParams qp = new QueryParams();

		// Both identifiers are sent without checks, and dividendId goes out under the key id.
		qp.addParam("id",dividendId);
		qp.addParam("guid",guid);

		String json = this.post("/Dividend/Detail", qp);

		Log.i(TAG, "getDividendDetailInfo json:" + json);

		Type type = new TypeToken<BaseEntry<DividendDetailInfo>>(){}.getType();

		BaseEntry<DividendDetailInfo> resultInfo = (BaseEntry<DividendDetailInfo>) (new Gson().fromJson(json, type));

		return resultInfo;
	}

	// 获取分红类型列表
	@Override
	public BaseEntry<ArrayList<DividendMenuInfo>> getDividendMenus() {

		QueryParams qp = new QueryParams();

		String json = this.post("/Dividend/GetDividendTypes", qp);

		Log.i(TAG, "getDividendMenus json:" + json);

		Type type = new TypeToken<BaseEntry<ArrayList<DividendMenuInfo>>>(){}.getType();

		BaseEntry<ArrayList<DividendMenuInfo>> resultInfo = (BaseEntry<ArrayList<DividendMenuInfo>>) (new Gson().fromJson(json, type));

		return resultInfo;
	}


}
