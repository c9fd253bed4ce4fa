/*
 * Shows a friend in two steps. onCreate paints the name and logo carried by the list row at once.
 * A loading task then fetches the full detail by friend id, and showDetail overwrites the name and
 * logo and fills the remark, internal number, credential state, creation time and creator. Only a
 * status "1" answer that has data reaches showDetail. Otherwise the row's name and logo stay and
 * the server message is toasted.
 */
package com.evrinor.web.activity.friends;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.app.main.res.R;
import cn.com.johnson.lib.interfaces.ExError;

import com.squareup.picasso.Picasso;
import com.evrinor.dh.dialog.BaseLoadingTask;
import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.api.FriendApi;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.Friends.FriendItem;
import com.evrinor.web.model.ResponseModel.Friends.ShopFriendDetailInfo;
import com.evrinor.web.util.ToastUtils;

import java.util.concurrent.Executors;

/**
 * One friend of the friend list ("tag_data" FriendItem), read only: its shop and what this shop
 * keeps about it (remark name, internal number, who added it and when), loaded by friend id
 * (/FriendV2/GetShopDetail).
 */
public class Activity_FriendDetail extends BaseActivity {

    private ImageView photoView;
    private TextView shopNameView;
    private TextView remarkNameView;
    private TextView internalIdView;
    private TextView credentialView;
    private TextView createTimeView;
    private TextView createUserView;

    /**
     * Takes the FriendItem of a friend-list row; only its friend id, shop name and shop logo are
     * read here.
     */
    public static void start(Activity activity, FriendItem friendItem) {
        Intent intent = new Intent(activity, Activity_FriendDetail.class);
        intent.putExtra("tag_data", friendItem);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_frienddetail);

        photoView = (ImageView) findViewById(R.id.photoView);
        shopNameView = (TextView) findViewById(R.id.shopNameView);
        remarkNameView = (TextView) findViewById(R.id.remarkNameView);
        internalIdView = (TextView) findViewById(R.id.internalIdView);
        credentialView = (TextView) findViewById(R.id.credentialView);
        createTimeView = (TextView) findViewById(R.id.createTimeView);
        createUserView = (TextView) findViewById(R.id.createUserView);

        // The list row's name and logo show at once; the rest comes with the detail.
        FriendItem friendItem = (FriendItem) getIntent().getSerializableExtra("tag_data");
        shopNameView.setText(friendItem.getShopName());
        // Picasso loads the row's logo asynchronously; showDetail later starts a new load of the
        // detail's logo into the same view.
        Picasso.get().load(friendItem.getShopLogo()).into(photoView);

        new LoadDetailTask(this, R.string.load_default_msg, R.string.load_default_failed_msg)
                .executeOnExecutor(Executors.newCachedThreadPool(), friendItem.getFriendId());
    }

    /**
     * Called on the UI thread from onResult. Every shown field comes from the detail, so the
     * server's shop name and logo replace the row's.
     */
    private void showDetail(ShopFriendDetailInfo detail) {
        Picasso.get().load(detail.getShopLogo()).into(photoView);
        shopNameView.setText(detail.getShopName());
        remarkNameView.setText(detail.getRemarkName());
        internalIdView.setText(detail.getInternalId());
        // 验证情况 1.未验证 2.已验证
        if (detail.getCredentialsStatus() == 2) {
            credentialView.setText("已验证");
        } else if (detail.getCredentialsStatus() == 1) {
            credentialView.setText("未验证");
        }
        createTimeView.setText(detail.getCreateTime());
        createUserView.setText(detail.getCreateUserName());
    }

    /**
     * Fetches the detail of the one friend id passed to execute.
     */
    private class LoadDetailTask extends BaseLoadingTask<String, BaseEntry<ShopFriendDetailInfo>> {

        public LoadDetailTask(Context context, int actionStringId, int successStringId) {
            super(context, actionStringId, successStringId);
        }

        @Override
        public BaseEntry<ShopFriendDetailInfo> doInBackground(String... friendIds) {
            FriendApi api = new com.evrinor.web.api.impl.FriendApi();
            try {
                // Only the friend id is sent, and the other two arguments go as null. Any
                // exception is printed and the task returns null.
                return api.getFriendDetail(friendIds[0], null, null);
            } catch (ExError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onResult(BaseEntry<ShopFriendDetailInfo> result) {
            // Both checks are needed: a success status with no data goes to the message toast, not
            // to showDetail.
            if (result.getStatus().equals("1") && result.getData() != null) {
                showDetail(result.getData());
            } else {
                ToastUtils.showToast(context, result.getMsg());
            }
        }
    }
}
