/*
 * Opens the business shop list only after its data has been fetched. launch runs ShopLoadTask,
 * which reads the shop count in the background and, when that succeeds, fetches top-level
 * categories and shops. onResult then starts this activity with both lists as extras, or shows the
 * error message as a toast. onCreate hands those extras to the list view, wires the menu button to
 * the area picker and broadcasts a close signal. onResume refreshes the list each time the screen
 * comes back, and onAreaResolved shows the chosen city on the menu button.
 */
package com.evrinor.web.activity.business;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import cn.com.app.base.res.AppResources;
import cn.com.johnson.lib.interfaces.ExError;

import com.amap.api.location.AMapLocationClientOption;
import com.evrinor.dh.dialog.BaseLoadingTask;
import com.evrinor.web.activity.AddBackCardActivity;
import com.evrinor.web.activity.LocationActivity;
import com.evrinor.web.activity.SelectProvinceAreasActivity;
import com.evrinor.web.api.BusinessShopApi;
import com.evrinor.web.api.impl.BusinessShopApiImpl;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.businessshop.BusinessCategoryInfo;
import com.evrinor.web.model.ResponseModel.businessshop.BusinessShopInfo;
import com.evrinor.web.util.ToastUtils;
import com.evrinor.web.widget.CustomButtonTop;
import com.evrinor.web.widget.ptrlistview.BusinessCateGoryPtrListView;

import java.util.ArrayList;
import java.util.concurrent.Executors;

public class BusinessShopActivity extends LocationActivity {

    public AMapLocationClientOption locationOption2 = null;

    CustomButtonTop actionBar;
    BusinessCateGoryPtrListView shopListView;

    static private class ShopLoadTask extends BaseLoadingTask<Void, BaseEntry<ArrayList<BusinessShopInfo>>> {

        /**
         * Written in doInBackground and read in onResult; it stays null when the category call
         * does not return status "1", and the tag_category extra is then null.
         */
        ArrayList<BusinessCategoryInfo> categories;

        public ShopLoadTask(Context context, int contentResId, int errorTipResId) {
            super(context, contentResId, errorTipResId);
        }

        @Override
        public BaseEntry<ArrayList<BusinessShopInfo>> doInBackground(Void... type) {
            BusinessShopApi shopApi = new BusinessShopApiImpl();

            try {
                // categories and shops are only fetched when the first call reports 1
                BaseEntry<Integer> activityCountEntry = shopApi.getShopCount();
                // getData must equal exactly 1, so a value of 2 takes the else branch. A null data
                // value throws while unboxing, and the catch below turns that into a null result.
                if (activityCountEntry.getStatus().equals("1") && activityCountEntry.getData() == 1) {
                    BaseEntry<ArrayList<BusinessCategoryInfo>> entry = shopApi.getCategoriesByParent(0);
                    if (entry.getStatus().equals("1")) {
                        categories = entry.getData();
                    }

                    // Shops are still fetched when the category call fails.
                    return shopApi.getShops(0, 50);
                } else {
                    // A status "0" entry is built to carry the count call's message, so onResult
                    // can show it as a toast.
                    BaseEntry<ArrayList<BusinessShopInfo>> error = new BaseEntry<>();
                    error.setStatus("0");
                    error.setMsg(activityCountEntry.getMsg());
                    return error;
                }
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        public void onResult(BaseEntry<ArrayList<BusinessShopInfo>> entry) {
            if (entry.getStatus().equals("1")) {
                // The activity itself is started only here, after the data is ready; launch never
                // starts it directly.
                Intent intent = new Intent(context, BusinessShopActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("tag_category", categories);
                intent.putExtra("tag_shopinfos", entry.getData());
                context.startActivity(intent);
            } else {
                ToastUtils.showToast(context, entry.getMsg());
            }
        }
    }

    public static void launch(Context context) {
        ShopLoadTask task = new ShopLoadTask(context, AppResources.string.load_default_msg, AppResources.string.load_default_failed_msg);
        task.executeOnExecutor(Executors.newCachedThreadPool());
    }

    @Override
    protected void onResume() {
        super.onResume();

        shopListView.resume();
        // onResume also runs right after onCreate, so shopListView is already set and the list
        // refreshes on first show as well as on every return.
        shopListView.refresh(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(AppResources.layout.fragment_businessshop);

        actionBar = (CustomButtonTop) findViewById(AppResources.id.actionbar);
        actionBar.setMenuBtnVisible(true);
        actionBar.setMenuClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The area picker is started with AddBackCardActivity's request code.
                SelectProvinceAreasActivity.start(BusinessShopActivity.this, false, AddBackCardActivity.AREA_REQUEST_CODE);
            }
        });

        shopListView = (BusinessCateGoryPtrListView) findViewById(AppResources.id.ptrlistview);
        shopListView.setData((ArrayList) getIntent().getSerializableExtra("tag_category"),
                (ArrayList) getIntent().getSerializableExtra("tag_shopinfos"));

        // tell other business screens to close
        Intent localIntent = new Intent("android.intent.action.closebusiness");
        // The broadcast goes through LocalBroadcastManager, so only receivers registered with that
        // manager in this process get it.
        LocalBroadcastManager.getInstance(BusinessShopActivity.this).sendBroadcast(localIntent);
    }

    @Override
    protected void onAreaResolved(String province, String city) {
        System.out.println("onCity city:" + city);

        actionBar.setMenuBtnVisible(true);
        // The menu button shows the resolved city followed by (更换).
        actionBar.setMenuButtonText(city + "(更换)");
    }
}
