/*
 * Wraps the business-shop, category and merchant-quota endpoints as typed calls. Each method puts
 * its arguments into a new QueryParams as strings, posts them to one fixed path through the
 * inherited post, logs the raw reply under TAG, and parses it with Gson into a BaseEntry whose
 * generic argument matches the method's return type. No state is kept between calls, so the
 * methods may be called in any order, and each one builds its own Gson and TypeToken. Because each
 * TypeToken is an anonymous subclass, the full nested generic type, such as a list of categories,
 * survives erasure and Gson can build list elements of the right class.
 */
package com.evrinor.web.api.impl;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evrinor.web.api.BusinessShopApi;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.businessshop.BusinessCategoryInfo;
import com.evrinor.web.model.ResponseModel.businessshop.BusinessShopInfo;
import com.evrinor.web.model.ResponseModel.businessshop.PayQuotaInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class BusinessShopApiImpl extends ApiClient implements BusinessShopApi {

    @Override
    public BaseEntry<ArrayList<BusinessCategoryInfo>> getCategories() {
        // The request carries no parameters of its own.
        QueryParams qp = new QueryParams();

        String json = this.post("/BusinessShop/GetBusinessCategoryListTwo", qp);

        Log.i(TAG, "getBusinessCategoryListTwo json:" + json);

        // The trailing {} creates an anonymous TypeToken subclass, which is how Gson learns the
        // element type BusinessCategoryInfo. A plain class literal would lose it, and Gson would
        // produce generic maps instead.
        Type type = new TypeToken<BaseEntry<ArrayList<BusinessCategoryInfo>>>() {
        }.getType();

        // Gson returns null for a null json string, so callers may get a null entry as well as one
        // that reports a failure inside.
        BaseEntry<ArrayList<BusinessCategoryInfo>> resultInfo = (BaseEntry<ArrayList<BusinessCategoryInfo>>) (new Gson().fromJson(json, type));

        return resultInfo;
    }

    @Override
    public BaseEntry<ArrayList<BusinessCategoryInfo>> getCategoriesByParent(int parentId) {
        QueryParams qp = new QueryParams();

        // Concatenating with "" turns the int into the parameter text, so parentId 7 is sent as
        // "7".
        qp.addParam("parentId", parentId + "");
        // Paging is fixed at page 1 with size 50, so this method never requests children beyond
        // the first 50.
        qp.addParam("pageIndex", "1");
        qp.addParam("pageSize", "50");

        String json = this.post("/BusinessShop/GetBusinessCategoryList", qp);

        Log.i(TAG, "getBusinessCateGoryList json:" + json);

        Type type = new TypeToken<BaseEntry<ArrayList<BusinessCategoryInfo>>>() {
        }.getType();

        BaseEntry<ArrayList<BusinessCategoryInfo>> resultInfo = (BaseEntry<ArrayList<BusinessCategoryInfo>>) (new Gson().fromJson(json, type));

        return resultInfo;
    }

    @Override
    public BaseEntry<ArrayList<BusinessShopInfo>> getShops(int pageIndex, int pageSize) {
        QueryParams qp = new QueryParams();

        // Paging values pass through without range checks, so zero or negative values reach the
        // server unchanged.
        qp.addParam("pageIndex", pageIndex + "");
        qp.addParam("pageSize", pageSize + "");

        String json = this.post("/BusinessShop/GetRecommendList", qp);

        Log.i(TAG, "getRecommendList json:" + json);

        Type type = new TypeToken<BaseEntry<ArrayList<BusinessShopInfo>>>() {
        }.getType();

        BaseEntry<ArrayList<BusinessShopInfo>> resultInfo = (BaseEntry<ArrayList<BusinessShopInfo>>) (new Gson().fromJson(json, type));

        return resultInfo;
    }

    @Override
    public BaseEntry<ArrayList<BusinessShopInfo>> getShopsPaged(int pageIndex, int pageSize, int cateId) {
        QueryParams qp = new QueryParams();

        qp.addParam("pageIndex", pageIndex + "");
        qp.addParam("pageSize", pageSize + "");
        // cateId is sent under the key categoryId, and the paging values behave as in getShops.
        qp.addParam("categoryId", cateId + "");

        String json = this.post("/BusinessShop/GetListByCategoryId", qp);

        Log.i(TAG, "getListByCategoryId json:" + json);

        Type type = new TypeToken<BaseEntry<ArrayList<BusinessShopInfo>>>() {
        }.getType();

        BaseEntry<ArrayList<BusinessShopInfo>> resultInfo = (BaseEntry<ArrayList<BusinessShopInfo>>) (new Gson().fromJson(json, type));

        return resultInfo;
    }

    @Override
    public BaseEntry<PayQuotaInfo> getShopPayQuota(String cardId,
                                                   String bankNo,
                                                   String cardType,
                                                   String merchantNo) {
        QueryParams qp = new QueryParams();

        // Argument names and keys differ here: bankNo is sent as bankCode and merchantNo as the
        // all-lowercase merchantno. Renaming a key changes what the server receives.
        qp.addParam("cardId", cardId);
        qp.addParam("bankCode", bankNo);
        qp.addParam("cardType", cardType);
        qp.addParam("merchantno", merchantNo);

        String json = this.post("/PayQuota/CheckMerchantQuota", qp);

        Log.i(TAG, "checkMerchantQuota json:" + json);

        Type type = new TypeToken<BaseEntry<PayQuotaInfo>>() {
        }.getType();

        BaseEntry<PayQuotaInfo> resultInfo = (BaseEntry<PayQuotaInfo>) (new Gson().fromJson(json, type));

        return resultInfo;
    }

    @Override
    public BaseEntry<BusinessShopInfo> getShopById(int shopId) {

        QueryParams qp = new QueryParams();

        // The shop id is sent under the plain key id, and the reply from
        // /BusinessShop/GetBusinessImg is parsed as a single BusinessShopInfo.
        qp.addParam("id", shopId + "");

        String json = this.post("/BusinessShop/GetBusinessImg", qp);

        Log.i(TAG, "getBusinessShopDetail json:" + json);

        Type type = new TypeToken<BaseEntry<BusinessShopInfo>>() {
        }.getType();

        BaseEntry<BusinessShopInfo> resultInfo = (BaseEntry<BusinessShopInfo>) (new Gson().fromJson(json, type));

        return resultInfo;
    }


    @Override
    public BaseEntry updateShopStatus(int businessShopId, int businessCategoryId, int oper) {
        QueryParams qp = new QueryParams();

        qp.addParam("businessShopId", businessShopId + "");
        qp.addParam("businessCategoryId", businessCategoryId + "");
        // oper is sent as a number string. This method gives its values no meaning; only the
        // server interprets them.
        qp.addParam("oper", oper + "");

        String json = this.post("/BusinessShop/Modify", qp);

        Log.i(TAG, "modifyCollection json:" + json);

        // The raw BaseEntry token leaves the payload untyped, so any data in the reply becomes
        // Gson's generic objects rather than a model class.
        Type type = new TypeToken<BaseEntry>() {
        }.getType();

        BaseEntry resultInfo = (BaseEntry) (new Gson().fromJson(json, type));

        return resultInfo;
    }

    @Override
    public BaseEntry<Integer> getShopCount() {
        QueryParams qp = new QueryParams();

        // The Integer payload comes from /Shop/GetMerchantStatus, and no parameters are sent.
        String json = this.post("/Shop/GetMerchantStatus", qp);

        Log.i(TAG, "getMerchantStatus json:" + json);

        Type type = new TypeToken<BaseEntry<Integer>>() {
        }.getType();

        BaseEntry<Integer> resultInfo = (BaseEntry<Integer>) (new Gson().fromJson(json, type));

        return resultInfo;
    }

    @Override
    public BaseEntry getShopSummary() {

        QueryParams qp = new QueryParams();

        // Posts no parameters to /BusinessShop/Verification and keeps only the status envelope,
        // parsed without a typed payload.
        String json = this.post("/BusinessShop/Verification", qp);

        Log.i(TAG, "verification json:" + json);

        Type type = new TypeToken<BaseEntry>() {
        }.getType();

        BaseEntry resultInfo = (BaseEntry) (new Gson().fromJson(json, type));

        return resultInfo;
    }

}
