package com.evrinor.web.activity.invite;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.ViewFlipper;

import cn.com.a.a.adapter.ImmediateShopAdapter;
import cn.com.app.base.res.R;
import cn.com.johnson.lib.interfaces.ExError;

import com.evrinor.dh.dialog.BaseLoadingTask;
import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.api.InviteApi;
import com.evrinor.web.api.impl.InviteApiImpl;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.invite.ImmediateShopInfo;
import com.evrinor.web.model.ResponseModel.invite.UserAccountInfo;
import com.evrinor.web.util.ToastUtils;
import com.evrinor.web.widget.CustomButtonTop;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.b_2;

import java.util.ArrayList;
import java.util.concurrent.Executors;

/**
 * 一个被邀请用户的认证商户（/Invite/GetImmediateShopList，按他的 AccountId），每页 20 条。下拉刷新，
 * 上拉加载下一页。
 */
public class InviteImmediatesShopListActivity extends BaseActivity {

    private static final int PAGE_SIZE = 20;

    public static void start(Context context, UserAccountInfo account) {
        Intent intent = new Intent(context, InviteImmediatesShopListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("tag_data", account);
        context.startActivity(intent);
    }

    private UserAccountInfo account;
    private ViewFlipper viewFlipper;
    private PtrClassicFrameLayout ptrLayout;
    private ImmediateShopAdapter adapter;
    private int pageIndex = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inviteimmediatesshoplist);

        account = (UserAccountInfo) getIntent().getSerializableExtra("tag_data");
        if (account == null) {
            finish();
            return;
        }

        CustomButtonTop actionBar = (CustomButtonTop) findViewById(R.id.actionbar);
        if (account.getName() != null && !account.getName().equals("")) {
            actionBar.setTitle(account.getName() + "的" + getString(R.string.inviteshops_title));
        }
        viewFlipper = (ViewFlipper) findViewById(R.id.viewFlipper);
        ptrLayout = (PtrClassicFrameLayout) findViewById(R.id.ptr_layout);
        ListView listView = (ListView) findViewById(R.id.listView);

        adapter = new ImmediateShopAdapter(this);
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
                loadShops(false);
            }

            // reloads from the first page
            @Override
            public void b(PtrFrameLayout frame) {
                pageIndex = 1;
                loadShops(false);
            }
        });

        loadShops(true);
    }

    private void loadShops(boolean showDialog) {
        new ShopPageTask(this, R.string.load_default_msg, R.string.load_default_failed_msg, showDialog)
                .executeOnExecutor(Executors.newCachedThreadPool(), pageIndex);
    }

    private void stopRefreshing() {
        if (ptrLayout.c()) {
            ptrLayout.d();
        }
    }

    private class ShopPageTask extends BaseLoadingTask<Integer, BaseEntry<ArrayList<ImmediateShopInfo>>> {

        public ShopPageTask(Context context, int messageId, int failedMessageId, boolean showDialog) {
            super(context, messageId, failedMessageId, showDialog);
        }

        @Override
        public BaseEntry<ArrayList<ImmediateShopInfo>> doInBackground(Integer... params) {
            InviteApi api = new InviteApiImpl();
            try {
                return api.getImmediateShops(account.getAccountId(), params[0], PAGE_SIZE);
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
        public void onResult(BaseEntry<ArrayList<ImmediateShopInfo>> result) {
            stopRefreshing();
            if (result.getStatus().equals("1")) {
                ArrayList<ImmediateShopInfo> shops = result.getData() != null ? result.getData() : new ArrayList<ImmediateShopInfo>();
                if (pageIndex > 1) {
                    if (shops.size() == 0) {
                        pageIndex--;
                        ToastUtils.showShortToast(context, getString(R.string.list_no_more));
                    } else {
                        adapter.getData().addAll(shops);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    adapter.setData(shops);
                    viewFlipper.setDisplayedChild(shops.size() == 0 ? 1 : 0);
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
