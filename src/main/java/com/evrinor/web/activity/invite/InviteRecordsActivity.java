/*
 * Shows the invite records: it sets the layout and tells its pull-to-refresh list to load
 * accounts, leaving all loading to that view.
 */
package com.evrinor.web.activity.invite;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.com.app.base.res.R;

import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.widget.ptrlistview.UserAccountPtrListView;

/**
 * 邀请记录：我直接邀请的用户（/Invite/GetImmediateAccountList），每页 20 条。下拉刷新，上拉加载下一页；
 * 点某个用户的认证商户数打开他的商户列表。
 */
public class InviteRecordsActivity extends BaseActivity {

    /**
     * CLEAR_TOP closes the activities above an existing instance of this screen instead of
     * stacking a new copy.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, InviteRecordsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inviterecords);
        ((UserAccountPtrListView) findViewById(R.id.ptrlistview)).loadAccounts();
    }
}
