/*
 * Shows the user's direct invitees in the shared paged pull-to-refresh list. Each page is fetched
 * through InviteApiImpl.getUserAccounts with the index and size that PagedPtrListView passes: the
 * first page is 1 and pages hold 20 rows. Rows are drawn by UserAccountAdapter.
 */
package com.evrinor.web.widget.ptrlistview;

import android.content.Context;
import android.util.AttributeSet;

import cn.com.a.a.adapter.BaseListAdapter;
import cn.com.a.a.adapter.UserAccountAdapter;

import com.evrinor.web.api.InviteApi;
import com.evrinor.web.api.impl.InviteApiImpl;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.invite.UserAccountInfo;

import java.util.ArrayList;

/**
 * 我直接邀请的用户（/Invite/GetImmediateAccountList），分页加载。
 */
public class UserAccountPtrListView extends PagedPtrListView<UserAccountInfo> {

    public UserAccountPtrListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected BaseListAdapter<UserAccountInfo> createAdapter(Context context) {
        return new UserAccountAdapter(context);
    }

    /**
     * Shows the first page of the invitees.
     */
    public void loadAccounts() {
        // Passing true shows the loading dialog. The reload also bumps the base class's
        // generation, so answers to pulls started earlier are dropped.
        reload(true);
    }

    @Override
    protected BaseEntry<ArrayList<UserAccountInfo>> requestPage(int pageIndex, int pageSize) {
        // Called from PageTask.doInBackground, so the network call runs off the main thread. Any
        // exception it throws is caught and printed there.
        InviteApi api = new InviteApiImpl();
        return api.getUserAccounts(pageIndex, pageSize);
    }
}
