package com.evrinor.web.activity.invite;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.ViewFlipper;

import cn.com.a.a.adapter.UserAccountAdapter;
import cn.com.app.base.res.R;
import cn.com.johnson.lib.interfaces.ExError;

import com.evrinor.dh.dialog.BaseLoadingTask;
import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.api.InviteApi;
import com.evrinor.web.api.impl.InviteApiImpl;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.invite.UserAccountInfo;
import com.evrinor.web.util.ToastUtils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.b_2;

import java.util.ArrayList;
import java.util.concurrent.Executors;

/**
 * 邀请记录：我直接邀请的用户（/Invite/GetImmediateAccountList），每页 20 条。下拉刷新，上拉加载下一页；
 * 点某个用户的认证商户数打开他的商户列表。
 */
public class InviteRecordsActivity extends BaseActivity {

    private static final int PAGE_SIZE = 20;

    public static void launch(Context context) {
        Intent intent = new Intent(context, InviteRecordsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    private ViewFlipper viewFlipper;
    private PtrClassicFrameLayout ptrLayout;
    private UserAccountAdapter adapter;
    private int pageIndex = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inviterecords);

        viewFlipper = (ViewFlipper) findViewById(R.id.viewFlipper);
        ptrLayout = (PtrClassicFrameLayout) findViewById(R.id.ptr_layout);
        ListView listView = (ListView) findViewById(R.id.listView);

        adapter = new UserAccountAdapter(this);
        listView.setAdapter(adapter);

        ptrLayout.setResistance(1.7f);
        ptrLayout.setRatioOfHeaderHeightToRefresh(1.2f);
        ptrLayout.setDurationToClose(200);
        ptrLayout.setDurationToCloseHeader(500);
        ptrLayout.setPtrHandler(new b_2() {
            // loads the next page
            @Override
            public void a(PtrFrameLayout frame) {
                pageIndex++;
                loadAccounts(false);
            }

            // reloads from the first page
            @Override
            public void b(PtrFrameLayout frame) {
                pageIndex = 1;
                loadAccounts(false);
            }
        });

        loadAccounts(true);
    }

    private void loadAccounts(boolean showDialog) {
        new AccountPageTask(this, R.string.load_default_msg, R.string.load_default_failed_msg, showDialog)
                .executeOnExecutor(Executors.newCachedThreadPool(), pageIndex);
    }

    private void stopRefreshing() {
        if (ptrLayout.c()) {
            ptrLayout.d();
        }
    }

    private class AccountPageTask extends BaseLoadingTask<Integer, BaseEntry<ArrayList<UserAccountInfo>>> {

        public AccountPageTask(Context context, int messageId, int failedMessageId, boolean showDialog) {
            super(context, messageId, failedMessageId, showDialog);
        }

        @Override
        public BaseEntry<ArrayList<UserAccountInfo>> doInBackground(Integer... params) {
            InviteApi api = new InviteApiImpl();
            try {
                return api.getUserAccounts(params[0], PAGE_SIZE);
            } catch (ExError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Page 1 replaces the list, later pages append. An empty later page only says there is no
         * more and keeps the page number, so the next pull asks for it again.
         */
        @Override
        public void onResult(BaseEntry<ArrayList<UserAccountInfo>> result) {
            stopRefreshing();
            if (result.getStatus().equals("1")) {
                ArrayList<UserAccountInfo> accounts = result.getData() != null ? result.getData() : new ArrayList<UserAccountInfo>();
                if (pageIndex > 1) {
                    if (accounts.size() == 0) {
                        pageIndex--;
                        ToastUtils.showShortToast(context, getString(R.string.list_no_more));
                    } else {
                        adapter.getData().addAll(accounts);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    adapter.setData(accounts);
                    viewFlipper.setDisplayedChild(accounts.size() == 0 ? 1 : 0);
                }
            } else {
                if (pageIndex > 1) {
                    pageIndex--;
                }
                ToastUtils.showToast(context, result.getMsg());
            }
        }

        @Override
        public void onFailed() {
            stopRefreshing();
            if (pageIndex > 1) {
                pageIndex--;
            }
        }
    }
}
