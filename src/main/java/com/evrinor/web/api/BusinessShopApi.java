/*
 * Declares queries over business shops: category lists, with or without a parent id, paged shop
 * lists, a shop's pay quota for a time window, a count, a single shop, a status change and a
 * summary. Typed payloads come back for lists, quota, count and single shop, while
 * updateShopStatus and getShopSummary return a raw BaseEntry.
 */
package com.evrinor.web.api;

import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.businessshop.BusinessCategoryInfo;
import com.evrinor.web.model.ResponseModel.businessshop.BusinessShopInfo;
import com.evrinor.web.model.ResponseModel.businessshop.PayQuotaInfo;

import java.util.ArrayList;

public interface BusinessShopApi {

    BaseEntry<ArrayList<BusinessCategoryInfo>> getCategories();

    /**
     * parentId is an int, whereas getCategories takes no parent at all.
     */
    BaseEntry<ArrayList<BusinessCategoryInfo>> getCategoriesByParent(int parentId);

    BaseEntry<ArrayList<BusinessShopInfo>> getShops(int pageNumber,
                                                    int pageSize);

    /**
     * Same paging pair as getShops, preceded by an int type.
     */
    BaseEntry<ArrayList<BusinessShopInfo>> getShopsPaged(int type,
                                                         int pageNumber,
                                                         int pageSize);

    /**
     * Times are Strings. Shop ids are Strings here, while getShopById and updateShopStatus take an
     * int bsId.
     */
    BaseEntry<PayQuotaInfo> getShopPayQuota(
            String newDiscountShopId,
            String centerShopId,
            String startTime,
            String endTime);

    BaseEntry<Integer> getShopCount();

    BaseEntry<BusinessShopInfo> getShopById(int bsId);


    /**
     * form and status are ints, and the signature does not restrict their values.
     */
    BaseEntry updateShopStatus(int bsId, int form, int status);


    BaseEntry getShopSummary();
}
