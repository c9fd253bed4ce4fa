/*
 * Reads the invited account from the intent and closes if it is missing. When the account has a
 * name, it becomes the action bar title. The account id is then handed to the pull-to-refresh
 * list, and all loading is left to that view.
 */
package com.evrinor.web.activity.invite;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.com.app.base.res.R;

import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.model.ResponseModel.invite.UserAccountInfo;
import com.evrinor.web.widget.CustomButtonTop;
import com.evrinor.web.widget.ptrlistview.ImmediateShopPtrListView;

/**
 * 一个被邀请用户的认证商户（/Invite/GetImmediateShopList，按他的 AccountId），每页 20 条。下拉刷新，
 * 上拉加载下一页。
 */
public class InviteImmediatesShopListActivity extends BaseActivity {

    public static void start(Context context, UserAccountInfo account) {
        Intent intent = new Intent(context, InviteImmediatesShopListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("tag_data", account);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inviteimmediatesshoplist);

        UserAccountInfo account = (UserAccountInfo) getIntent().getSerializableExtra("tag_data");
        if (account == null) {
            finish();
            return;
        }

        CustomButtonTop actionBar = (CustomButtonTop) findViewById(R.id.actionbar);
        // With a null or empty name the bar keeps its layout title. Otherwise a name X gives "X的"
        // followed by the shop-list title string.
        if (account.getName() != null && !account.getName().equals("")) {
            actionBar.setTitle(account.getName() + "的" + getString(R.string.inviteshops_title));
        }
        ((ImmediateShopPtrListView) findViewById(R.id.ptrlistview)).loadShops(account.getAccountId());
    }
}
