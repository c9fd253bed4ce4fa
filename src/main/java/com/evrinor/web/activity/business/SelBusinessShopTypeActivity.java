/*
 * Lets the user pick a business category and a city, then returns both to the calling activity.
 * Callers go through openCategoryPicker, which restores the last category chosen for the given
 * channel. It then launches straight away from the cached category list, or downloads the list
 * first with CategoryLoadTask. Picker state lives in static fields (cached list, current category,
 * per-channel choices, chosen province and city), so it outlives each screen and is shared by
 * every launch. The confirm button returns the category and city with RESULT_OK for request code
 * 515.
 */
package com.evrinor.web.activity.business;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import cn.com.a.a.adapter.BusinessCategoryAdapter;
import cn.com.app.core.res.R;
import cn.com.johnson.lib.interfaces.ExError;

import com.evrinor.dh.dialog.BaseLoadingTask;
import com.evrinor.web.activity.AddBackCardActivity;
import com.evrinor.web.activity.LocationActivity;
import com.evrinor.web.activity.SelectProvinceAreasActivity;
import com.evrinor.web.api.BusinessShopApi;
import com.evrinor.web.api.impl.BusinessShopApiImpl;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.businessshop.BusinessCategoryInfo;
import com.evrinor.web.util.ToastUtils;
import com.evrinor.web.widget.CustomButtonTop;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Executors;

public class SelBusinessShopTypeActivity extends LocationActivity {

    //类别列表
    public static ArrayList<BusinessCategoryInfo> categoryList = null;

    public static BusinessCategoryInfo selectedCategory = null;

    /**
     * Synchronized on the class, as is launchCategoryPicker. The per-channel map is created on
     * first use, so the first call never restores a choice. When no entry exists for the channel,
     * selectedCategory keeps whatever value an earlier launch left in it.
     */
    public static final synchronized void openCategoryPicker(Context context, final String channelId) {
        if (categoryByChannel == null) {
            categoryByChannel = new HashMap<>();
        } else {
            if (categoryByChannel.containsKey(channelId)) selectedCategory = categoryByChannel.get(channelId);
        }
        if (selectedCategory != null) System.out.println("defaultSelItem:" + selectedCategory.getCategoryName());
        if (categoryList != null) {
            launchCategoryPicker(context, channelId);
        } else {
            new CategoryLoadTask(context, R.string.load_default_msg, R.string.load_default_failed_msg, channelId)
                .executeOnExecutor(Executors.newCachedThreadPool());
        }

    }

    /**
     * Does nothing while no category list is cached. It launches only when context is an Activity,
     * because startActivityForResult with request code 515 is an Activity method.
     */
    public static final synchronized void launchCategoryPicker(Context context, final String channelId) {
        if (categoryList != null) {
            Intent intent = new Intent(context, SelBusinessShopTypeActivity.class);
            intent.putExtra("tag_data", categoryList);
            intent.putExtra("tag_channelid", channelId);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            if (context instanceof Activity)
                ((Activity) context).startActivityForResult(intent, 515);
        }
    }

    private static final class CategoryLoadTask extends BaseLoadingTask<Void, BaseEntry<ArrayList<BusinessCategoryInfo>>> {
        String channelId;

        public CategoryLoadTask(Context context, int messageId, int failMsgId, String channelId) {
            super(context, messageId, failMsgId);
            this.channelId = channelId;
        }

        @Override
        public BaseEntry<ArrayList<BusinessCategoryInfo>> doInBackground(Void... values) {
            BusinessShopApi api = new BusinessShopApiImpl();
            try {
                return api.getCategories();
            } catch (ExError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onResult(BaseEntry<ArrayList<BusinessCategoryInfo>> result) {
            // On status "1" the list is cached in the static field, so later openCategoryPicker
            // calls skip the request. Otherwise categoryList stays null, and the next open tries
            // the download again.
            if (result.getStatus().equals("1")) {
                categoryList = result.getData();
                SelBusinessShopTypeActivity.launchCategoryPicker(context, channelId);
            }
        }
    }

    public static String selectedProvince;
    public static String selectedCity;

    private CustomButtonTop actionBar;
    private GridView gridView;
    private BusinessCategoryAdapter categoryAdapter;
    private TextView locationView;
    private TextView changeLocationView;

    public static HashMap<String, BusinessCategoryInfo> categoryByChannel = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selbusinessshop);
        actionBar = (CustomButtonTop) findViewById(R.id.actionbar);
        locationView = (TextView) findViewById(R.id.locationView);
        changeLocationView = (TextView) findViewById(R.id.changeLocationView);
        gridView = (GridView) findViewById(R.id.gridView);
        actionBar.setMenuBtnVisible(true);
        actionBar.setMenuButtonText("确定");
        actionBar.setMenuClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Without a city, the confirm button opens the area picker instead of returning a
                // result.
                if (selectedCity == null) {
                    changeLocationView.callOnClick();
                    return;
                }
                if (selectedCategory == null) {
                    ToastUtils.showToast(SelBusinessShopTypeActivity.this, "请选择行业");
                } else {
                    // The caller reads the category from EXTRA_TEMPLATE and the city from
                    // EXTRA_CC; the province is not included in the result.
                    Intent intent = new Intent();
                    intent.putExtra(Intent.EXTRA_TEMPLATE, selectedCategory);
                    intent.putExtra(Intent.EXTRA_CC, selectedCity);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
        categoryAdapter = new BusinessCategoryAdapter(this);
        categoryAdapter.setData((ArrayList<BusinessCategoryInfo>) getIntent().getSerializableExtra("tag_data"));
        // Defaults to the first category when the passed list contains at least one item.
        if (selectedCategory == null && categoryAdapter.getData() != null && categoryAdapter.getData().size() > 0)
            selectedCategory = categoryAdapter.getData().get(0);//默认选择第一个
        categoryAdapter.setSelectedCategory(selectedCategory);
        gridView.setAdapter(categoryAdapter);

        // scroll to the previously selected category, or to the first one if it is not in the list
        if (categoryAdapter.getData() != null && selectedCategory != null) {
            // Categories are matched by name, so the selection is found even when it is a
            // different object from the list entry; if no name matches, the grid scrolls to index
            // 0.
            int lastSelectedIndex = 0;
            for (int i = 0; i < categoryAdapter.getData().size(); i++) {
                if (categoryAdapter.getData().get(i).getCategoryName().equals(selectedCategory.getCategoryName())) {
                    lastSelectedIndex = i;
                    break;
                }
            }
            gridView.setSelection(lastSelectedIndex);
        }

        changeLocationView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                SelectProvinceAreasActivity.start(SelBusinessShopTypeActivity.this,false, AddBackCardActivity.AREA_REQUEST_CODE);

            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // A tap becomes the global selection at once. When a channel id was passed, it is
                // also stored under that id, which is what openCategoryPicker restores next time.
                selectedCategory = categoryAdapter.getData().get(i);
                String channelId = getIntent().getStringExtra("tag_channelid");
                if (channelId != null) {
                    if (categoryByChannel == null) categoryByChannel = new HashMap<>();
                    categoryByChannel.put(channelId, selectedCategory);
                }
                categoryAdapter.setSelectedCategory(selectedCategory);
                categoryAdapter.notifyDataSetChanged();
            }
        });
        startLocating();
    }

    /**
     * Reuses a province and city already chosen by an earlier launch of this screen; when either
     * is missing, it does nothing here.
     */
    private void startLocating() {
        if (selectedProvince != null && selectedCity != null)//already selected;
        {
            onAreaResolved(selectedProvince, selectedCity);
            return;
        }
    }

    /**
     * Delegates to the parent's permission check only while neither province nor city has been
     * chosen.
     */
    @Override
    protected void checkLocationPermission() {
        if (selectedProvince == null && selectedCity == null) {
            super.checkLocationPermission();
        }
    }

    @Override
    protected void onAreaResolved(String province, String city) {
        // Ignores partial results: both parts must be non-null to update the label and the static
        // selection that the confirm button and startLocating read.
        if (province != null && city != null) {
            locationView.setText(province + "/" + city);
            selectedProvince = province;
            selectedCity = city;
        }
    }
}
