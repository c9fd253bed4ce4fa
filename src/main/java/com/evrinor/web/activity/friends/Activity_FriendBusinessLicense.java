/*
 * Lists the license items of a friend's shop. onCreate attaches an empty adapter, then a loading
 * task fetches the license by the friend's shop id and fills the adapter when the server answers
 * status "1". The empty view is attached only after a successful answer. As a result, the empty
 * text shows neither while loading nor after a failure, where only the server's message is
 * toasted.
 */
package com.evrinor.web.activity.friends;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import cn.com.a.a.adapter.BusinessLicenseAdapter;
import cn.com.app.main.res.R;
import cn.com.johnson.lib.interfaces.ExError;

import com.evrinor.dh.dialog.BaseLoadingTask;
import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.api.FriendApi;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.Friends.FriendBusinessLicense;
import com.evrinor.web.model.ResponseModel.Friends.FriendInfo;
import com.evrinor.web.model.ResponseModel.Friends.ShopBusinessLicense;
import com.evrinor.web.util.ToastUtils;

import java.util.ArrayList;
import java.util.concurrent.Executors;

/**
 * Shows the business license of a friend's shop ("tag_data" FriendInfo), item by item, as the
 * server gives it (/Friend/GetShopBusinessLicense).
 */
public class Activity_FriendBusinessLicense extends BaseActivity {

    private ListView listView;
    private View emptyView;
    private BusinessLicenseAdapter adapter;
    private FriendInfo friendInfo;

    public static void start(Activity activity, FriendInfo friendInfo) {
        Intent intent = new Intent(activity, Activity_FriendBusinessLicense.class);
        intent.putExtra("tag_data", friendInfo);
        // Started with startActivity, not for result, because this read-only screen returns
        // nothing.
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_friend_businesslicense);

        listView = (ListView) findViewById(R.id.listView);
        emptyView = findViewById(R.id.emptyView);

        adapter = new BusinessLicenseAdapter(this);
        // The adapter is attached before loading so the list exists from the start; onResult fills
        // it later.
        listView.setAdapter(adapter);

        // Only getShopId is used from this friend, and like the other friend screens the extra
        // must be present.
        friendInfo = (FriendInfo) getIntent().getSerializableExtra("tag_data");
        new LoadLicenseTask(this, R.string.load_default_msg, R.string.load_default_failed_msg)
                .executeOnExecutor(Executors.newCachedThreadPool(), friendInfo.getShopId());
    }

    private class LoadLicenseTask extends BaseLoadingTask<String, BaseEntry<FriendBusinessLicense>> {

        public LoadLicenseTask(Context context, int actionStringId, int successStringId) {
            super(context, actionStringId, successStringId);
        }

        @Override
        public BaseEntry<FriendBusinessLicense> doInBackground(String... shopIds) {
            FriendApi api = new com.evrinor.web.api.impl.FriendApi();
            try {
                // Only the first shop id is used. Any exception is printed and the task returns
                // null.
                return api.getFriendLicense(shopIds[0]);
            } catch (ExError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onResult(BaseEntry<FriendBusinessLicense> result) {
            if (result.getStatus().equals("1")) {
                ArrayList<ShopBusinessLicense> items = null;
                if (result.getData() != null) {
                    items = result.getData().getItems();
                }
                // A null data object and a null item list both become an empty list, so the
                // adapter always receives a list, empty when the server sent no items.
                adapter.setData(items != null ? items : new ArrayList<ShopBusinessLicense>());
                // The empty text is shown only once the answer is in, not while it loads.
                listView.setEmptyView(emptyView);
            } else {
                // A failure keeps whatever the adapter held, which on this single load is nothing,
                // and attaches no empty view.
                ToastUtils.showToast(context, result.getMsg());
            }
        }
    }
}
