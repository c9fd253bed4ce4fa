/*
 * Picks a province and then a city from one list whose adapter contents are swapped. loadAreas
 * starts a LoadAreasTask for a parent area. On success the task sorts the answer, fills the
 * adapter and records which level it got: the top level is kept in provinces, while a province's
 * cities set province and change the title. The province field therefore decides both what a tap
 * does (open a province or return the result) and what back does. Each load makes its own cached
 * thread pool.
 */
package com.evrinor.web.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.com.a.a.adapter.ServerCityAreaAdapter;
import cn.com.app.base.res.R;
import cn.com.johnson.lib.interfaces.ExError;

import com.pinyinsearch.views.QuickAlphabeticBar;
import com.evrinor.dh.dialog.BaseLoadingTask;
import com.evrinor.web.api.MerchantApi;
import com.evrinor.web.api.impl.ApiClient;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.ServerCityAreas;
import com.evrinor.web.util.ToastUtils;
import com.evrinor.web.widget.CustomButtonTop;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.concurrent.Executors;

/**
 * 选择省市: lists the provinces (/Area/GetChildsByAreaCode without a parent), then the cities of
 * the picked province. The picked province goes back under Intent.EXTRA_CC and the city under
 * Intent.EXTRA_TEMPLATE, both as ServerCityAreas, with RESULT_OK.
 */
public class SelectProvinceAreasActivity extends BaseActivity {

    /**
     * @param flag every caller passes false and nothing in the code tells what true would mean, so
     *             it changes nothing: the screen always picks a province, then a city.
     */
    public static void start(Activity activity, boolean flag, int requestCode) {
        Intent intent = new Intent(activity, SelectProvinceAreasActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    private CustomButtonTop actionBar;
    private ListView listView;
    private ServerCityAreaAdapter adapter;
    /**
     * The top-level list from the first successful load, kept so back can show it again without a
     * request.
     */
    private ArrayList<ServerCityAreas> provinces;
    /** The province picked; null while the provinces are listed. */
    private ServerCityAreas province;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_province_areas);
        setupWindow(false);

        actionBar = (CustomButtonTop) findViewById(R.id.actionbar);
        listView = (ListView) findViewById(R.id.list_view);
        QuickAlphabeticBar alphabeticBar = (QuickAlphabeticBar) findViewById(R.id.quick_alphabetic_bar);

        adapter = new ServerCityAreaAdapter(this);
        listView.setAdapter(adapter);
        alphabeticBar.setQuickAlphabeticLv(listView);
        alphabeticBar.setSectionIndexer(adapter);
        // The title starts as the province title; onResult switches it when cities arrive.
        actionBar.setTitle(getString(R.string.pay_area_province_title));

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ServerCityAreas area = (ServerCityAreas) adapter.getItem(position);
                // With no province yet, the tap opens that province's cities. The list and
                // province change only when the cities arrive.
                if (province == null) {
                    loadAreas(area);
                } else {
                    Intent data = new Intent();
                    // The province recorded by the cities load goes back with the tapped city.
                    data.putExtra(Intent.EXTRA_CC, province);
                    data.putExtra(Intent.EXTRA_TEMPLATE, area);
                    setResult(RESULT_OK, data);
                    finish();
                }
            }
        });

        loadAreas(null);
    }

    /**
     * Back from the city list goes back to the provinces.
     */
    @Override
    public void onBackPressed() {
        // provinces stays null until the first load succeeds; in that case back just leaves the
        // screen.
        if (province != null && provinces != null) {
            province = null;
            actionBar.setTitle(getString(R.string.pay_area_province_title));
            // The province list is shown again from memory, scrolled to the top, with no request.
            adapter.setData(provinces);
            listView.setSelection(0);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * null loads the provinces, a province its cities; the list changes only once they came.
     */
    private void loadAreas(ServerCityAreas parent) {
        // Each call builds a new cached thread pool for its single task.
        new LoadAreasTask(this, R.string.load_default_msg, R.string.load_default_failed_msg)
                .executeOnExecutor(Executors.newCachedThreadPool(), parent);
    }

    private class LoadAreasTask extends BaseLoadingTask<ServerCityAreas, BaseEntry<ArrayList<ServerCityAreas>>> {

        /**
         * Set in doInBackground and read in onResult, so the result knows which level it answers.
         */
        private ServerCityAreas parent;

        public LoadAreasTask(Context context, int messageId, int failedMessageId) {
            super(context, messageId, failedMessageId);
        }

        @Override
        public BaseEntry<ArrayList<ServerCityAreas>> doInBackground(ServerCityAreas... params) {
            parent = params[0];
            MerchantApi api = new ApiClient();
            try {
                // A null parent, or a parent without a code, sends "" for the top level; otherwise
                // the province's code asks for its children.
                return api.getCityAreas(parent == null || parent.getAreaCode() == null ? "" : parent.getAreaCode());
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onResult(BaseEntry<ArrayList<ServerCityAreas>> result) {
            if (result.getStatus().equals("1")) {
                // Null data is treated as an empty list, which still replaces the adapter's rows.
                ArrayList<ServerCityAreas> areas = result.getData() != null ? result.getData() : new ArrayList<ServerCityAreas>();
                // Sorted by pinyin, so the adapter's letter headers group.
                Collections.sort(areas, new Comparator<ServerCityAreas>() {
                    @Override
                    public int compare(ServerCityAreas a, ServerCityAreas b) {
                        // Sort keys are compared as strings, and the stable sort keeps the
                        // server's order among equal keys.
                        return String.valueOf(a.getSortKey()).compareTo(String.valueOf(b.getSortKey()));
                    }
                });
                // Only a top-level answer is kept in provinces. A province's answer sets province,
                // so the next tap returns a result.
                if (parent == null) {
                    provinces = areas;
                } else {
                    province = parent;
                    actionBar.setTitle(getString(R.string.pay_area_city_title));
                }
                adapter.setData(areas);
                listView.setSelection(0);
            } else {
                // On failure nothing changes: after a failed cities load, province stays null and
                // the provinces stay listed.
                ToastUtils.showToast(SelectProvinceAreasActivity.this, result.getMsg());
            }
        }
    }
}
