/*
 * Covers invitation and inviter requests: listing invited accounts and their shops, fetching share
 * data, submitting or changing an inviter, and looking up an inviter by shop or by mobile number.
 * Each method converts its arguments to string parameters, posts them to one fixed path, logs the
 * raw JSON under TAG, and parses it with Gson into a BaseEntry typed by the method's return type.
 * The calls share no state, and none depends on another having run first.
 */
package com.evrinor.web.api.impl;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evrinor.web.api.InviteApi;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.invite.ImmediateShopInfo;
import com.evrinor.web.model.ResponseModel.invite.ShareInfo;
import com.evrinor.web.model.ResponseModel.invite.UserAccountInfo;
import com.evrinor.web.model.ResponseModel.user.InviterInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class InviteApiImpl extends ApiClient implements InviteApi {


	@Override
	public BaseEntry<ArrayList<UserAccountInfo>> getUserAccounts(int pageIndex,int pageSize) {
		
		QueryParams qp = new QueryParams();
		
		// Concatenating with "" turns the ints into parameter text, so page 2 of size 20 goes out
		// as pageIndex "2" and pageSize "20".
		qp.addParam("pageIndex",pageIndex+"");
		qp.addParam("pageSize", pageSize+"");
		
		String json = this.post("/Invite/GetImmediateAccountList", qp);
		
		Log.i(TAG, "getImmediateAccountList json:" + json);
		
		Type type = new TypeToken<BaseEntry<ArrayList<UserAccountInfo>>>(){}.getType();
		
		BaseEntry<ArrayList<UserAccountInfo>> resultInfo = (BaseEntry<ArrayList<UserAccountInfo>>)(new Gson().fromJson(json, type));
		
		return resultInfo;
	}
	
	
	@Override
	public BaseEntry<ArrayList<ImmediateShopInfo>> getImmediateShops(	int userId,
																		int pageIndex,
																		int pageSize) {
		
		QueryParams qp = new QueryParams();
		
		// userId is sent under the key accountId, which selects whose shops are listed.
		qp.addParam("accountId",userId+"");
		qp.addParam("pageIndex",pageIndex+"");
		qp.addParam("pageSize",pageSize+"");
		
		String json = this.post("/Invite/GetImmediateShopList", qp);
		
		Log.i(TAG, "getImmediateShopList json:" + json);
		
		Type type = new TypeToken<BaseEntry<ArrayList<ImmediateShopInfo>>>(){}.getType();
		
		BaseEntry<ArrayList<ImmediateShopInfo>> resultInfo = (BaseEntry<ArrayList<ImmediateShopInfo>>)(new Gson().fromJson(json, type));
		
		return resultInfo;
	}


	@Override
	public BaseEntry<ArrayList<ImmediateShopInfo>> getImmediateShopsPage(	int pageIndex,
																			int pageSize) {
		
		QueryParams qp = new QueryParams();
		
		qp.addParam("pageIndex",pageIndex+"");
		qp.addParam("pageSize", pageSize+"");
		
		// Unlike getImmediateShops, this call sends no account id. It posts only paging to
		// /Invite/GetGrandChildrenList and reuses ImmediateShopInfo for the rows.
		String json = this.post("/Invite/GetGrandChildrenList", qp);
		
		Log.i(TAG, "getGrandChildrenList json:" + json);
		
		Type type = new TypeToken<BaseEntry<ArrayList<ImmediateShopInfo>>>(){}.getType();
		
		BaseEntry<ArrayList<ImmediateShopInfo>> resultInfo = (BaseEntry<ArrayList<ImmediateShopInfo>>)(new Gson().fromJson(json, type));
		
		return resultInfo;
	}


	@Override
	public BaseEntry<ShareInfo> getShare() {
		// No parameters are sent, so the ShareInfo payload depends only on the server.
		QueryParams qp = new QueryParams();
		
		String json = this.post("/Invite/GetShareInfo", qp);
		
		Log.i(TAG, "getShareInfo json:" + json);
		
		Type type = new TypeToken<BaseEntry<ShareInfo>>(){}.getType();
		
		BaseEntry<ShareInfo> resultInfo = (BaseEntry<ShareInfo>)(new Gson().fromJson(json, type));
		
		return resultInfo;
	}


	@Override
	public BaseEntry removeInvite(String invitecode) {
		QueryParams qp = new QueryParams();
		
		// The code is sent as inviterCode to /Account/AddInviter, and only the untyped status
		// envelope comes back.
		qp.addParam("inviterCode", invitecode);
		
		String json = this.post("/Account/AddInviter", qp);
		
		Log.i(TAG, "addRegisterInviter json:" + json);
		
		Type type = new TypeToken<BaseEntry>(){}.getType();
		
		BaseEntry resultInfo = (BaseEntry)(new Gson().fromJson(json, type));
		
		return resultInfo;
	}


	@Override
	public BaseEntry<InviterInfo> getInviter(int shopId) {
		QueryParams qp = new QueryParams();
		
		// The shop id selects which shop's inviter is returned as an InviterInfo.
		qp.addParam("shopId", shopId + "");
		
		String json = this.post("/Shop/GetInviter", qp);
		
		Log.i(TAG, "getInviter json:" + json);
		
		Type type = new TypeToken<BaseEntry<InviterInfo>>(){}.getType();
		
		BaseEntry<InviterInfo> resultInfo = (BaseEntry<InviterInfo>)(new Gson().fromJson(json, type));
		
		return resultInfo;
	}

	@Override
	public BaseEntry<InviterInfo> getInviterByCode(String code) {

		QueryParams qp = new QueryParams();

		// The argument is sent under the key mobile to /Shop/GetDefaultShopByMobile, so it must
		// hold a mobile number even though the parameter is called code.
		qp.addParam("mobile", code);

		String json = this.post("/Shop/GetDefaultShopByMobile", qp);

		Log.i(TAG, "getDefaultShopByMobile json:" + json);

		Type type = new TypeToken<BaseEntry<InviterInfo>>(){}.getType();

		BaseEntry<InviterInfo> resultInfo = (BaseEntry<InviterInfo>)(new Gson().fromJson(json, type));

		return resultInfo;
	}


	@Override
	public BaseEntry countInvites(int shopId, int invighteeId) {
		QueryParams qp = new QueryParams();
		
		qp.addParam("shopId", shopId + "");
		// The second argument is sent as newInviterUserId to /Shop/ChangeInviter, and the result
		// is only the untyped envelope.
		qp.addParam("newInviterUserId", invighteeId + "");
		
		String json = this.post("/Shop/ChangeInviter", qp);
		
		Log.i(TAG, "changeInviter json:" + json);
		
		Type type = new TypeToken<BaseEntry>(){}.getType();
		
		BaseEntry resultInfo = (BaseEntry)(new Gson().fromJson(json, type));
		
		return resultInfo;
	}

	
}
