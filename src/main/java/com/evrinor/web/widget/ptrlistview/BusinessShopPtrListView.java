/*
 * Lists one category's shops page by page: loadShops stores the category id and restarts from the
 * first page, and each page request sends that id along with the paging values from
 * PagedPtrListView.
 */
package com.evrinor.web.widget.ptrlistview;

import android.content.Context;
import android.util.AttributeSet;

import cn.com.a.a.adapter.BaseListAdapter;
import cn.com.a.a.adapter.BusinessShopAdapter;

import com.evrinor.web.api.BusinessShopApi;
import com.evrinor.web.api.impl.BusinessShopApiImpl;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.businessshop.BusinessShopInfo;

import java.util.ArrayList;

/**
 * 某一分类下的商家列表，分页加载。
 */
public class BusinessShopPtrListView extends PagedPtrListView<BusinessShopInfo> {

    /**
     * Zero until loadShops sets it; every page request after that uses the stored id.
     */
    private int categoryId;

    public BusinessShopPtrListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected BaseListAdapter<BusinessShopInfo> createAdapter(Context context) {
        return new BusinessShopAdapter(context);
    }

    /**
     * Shows the first page of the category's shops.
     */
    public void loadShops(int categoryId) {
        this.categoryId = categoryId;
        // reload(true) restarts from the first page and shows a loading dialog.
        reload(true);
    }

    @Override
    protected BaseEntry<ArrayList<BusinessShopInfo>> requestPage(int pageIndex, int pageSize) {
        // A new API client is created for every page request.
        BusinessShopApi api = new BusinessShopApiImpl();
        // BusinessShopApiImpl.getShopsPaged takes (pageIndex, pageSize, categoryId).
        return api.getShopsPaged(pageIndex, pageSize, categoryId);
    }
}
