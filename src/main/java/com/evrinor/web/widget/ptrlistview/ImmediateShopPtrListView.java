/*
 * Lists one account's shops page by page: loadShops stores the account id and restarts from the
 * first page. Every page request sends that id with the page index and size from PagedPtrListView;
 * this class overrides neither, so the superclass's values apply.
 */
package com.evrinor.web.widget.ptrlistview;

import android.content.Context;
import android.util.AttributeSet;

import cn.com.a.a.adapter.BaseListAdapter;
import cn.com.a.a.adapter.ImmediateShopAdapter;

import com.evrinor.web.api.InviteApi;
import com.evrinor.web.api.impl.InviteApiImpl;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.invite.ImmediateShopInfo;

import java.util.ArrayList;

/**
 * 一个被邀请用户的认证商户（/Invite/GetImmediateShopList，按他的 AccountId），分页加载。
 */
public class ImmediateShopPtrListView extends PagedPtrListView<ImmediateShopInfo> {

    /**
     * Zero until loadShops sets it; every page requested after that uses the stored id.
     */
    private int accountId;

    public ImmediateShopPtrListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected BaseListAdapter<ImmediateShopInfo> createAdapter(Context context) {
        return new ImmediateShopAdapter(context);
    }

    /**
     * Shows the first page of the account's shops.
     */
    public void loadShops(int accountId) {
        this.accountId = accountId;
        reload(true);
    }

    @Override
    protected BaseEntry<ArrayList<ImmediateShopInfo>> requestPage(int pageIndex, int pageSize) {
        InviteApi api = new InviteApiImpl();
        return api.getImmediateShops(accountId, pageIndex, pageSize);
    }
}
