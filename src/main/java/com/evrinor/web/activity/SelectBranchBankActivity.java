/*
 * Picks one bank branch. start puts the city and bank codes into the intent, onCreate reads them
 * back and runs LoadBranchesTask, and the task's result fills the adapter that both the list and
 * the letter bar use. A successful answer with no branches shows the ViewFlipper's second child
 * instead of the list. A tap on a row ends the screen with that row's item as the result.
 */
package com.evrinor.web.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ViewFlipper;

import cn.com.a.a.adapter.BranchBankAdapter;
import cn.com.app.base.res.R;
import cn.com.johnson.lib.interfaces.ExError;

import com.pinyinsearch.views.QuickAlphabeticBar;
import com.evrinor.dh.dialog.BaseLoadingTask;
import com.evrinor.web.api.MerchantApi;
import com.evrinor.web.api.impl.ApiClient;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.BranchBankInfo;
import com.evrinor.web.util.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.concurrent.Executors;

/**
 * 描述: 选择开户支行. Lists the branches of one bank in one city (/ChanPayBank/GetBranchs); the
 * picked branch goes back as a BranchBankInfo under Intent.EXTRA_TEMPLATE with RESULT_OK.
 */
public class SelectBranchBankActivity extends BaseActivity {

    /**
     * @param cityCode code of the city the branches are in
     * @param bankCode code of the bank
     */
    public static void start(Activity activity, String cityCode, String bankCode, int requestCode) {
        Intent it = new Intent(activity, SelectBranchBankActivity.class);
        // These extra keys are read back in onCreate under the same strings, so both sides must
        // keep matching names.
        it.putExtra("tag_citycode", cityCode);
        it.putExtra("tag_bankcode", bankCode);
        activity.startActivityForResult(it, requestCode);
    }

    private ViewFlipper flipper;
    private ListView listView;
    private QuickAlphabeticBar alphabeticBar;
    private BranchBankAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selectbranchbank);
        setupWindow(false);

        flipper = (ViewFlipper) findViewById(R.id.viewFlipper);
        listView = (ListView) findViewById(R.id.list_view);
        alphabeticBar = (QuickAlphabeticBar) findViewById(R.id.quick_alphabetic_bar);

        adapter = new BranchBankAdapter(this);
        listView.setAdapter(adapter);
        // The letter bar scrolls listView and takes its sections from the adapter, so both rely on
        // the adapter holding the sorted data.
        alphabeticBar.setQuickAlphabeticLv(listView);
        alphabeticBar.setSectionIndexer(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                // The tapped item is read from the adapter by position, the same source the list
                // shows.
                data.putExtra(Intent.EXTRA_TEMPLATE, (BranchBankInfo) adapter.getItem(position));
                setResult(RESULT_OK, data);
                finish();
            }
        });

        // The codes become the task's two params, city first. The task runs on a newly made cached
        // thread pool rather than a shared executor.
        new LoadBranchesTask(this, R.string.load_default_msg, R.string.load_default_failed_msg)
                .executeOnExecutor(Executors.newCachedThreadPool(),
                        getIntent().getStringExtra("tag_citycode"), getIntent().getStringExtra("tag_bankcode"));
    }

    private class LoadBranchesTask extends BaseLoadingTask<String, BaseEntry<ArrayList<BranchBankInfo>>> {
        public LoadBranchesTask(Context context, int messageId, int failedMessageId) {
            super(context, messageId, failedMessageId);
        }

        /**
         * params: city code, bank code; ApiClient posts its first argument as cityCode and its
         * second as bankCode.
         */
        @Override
        public BaseEntry<ArrayList<BranchBankInfo>> doInBackground(String... params) {
            MerchantApi api = new ApiClient();
            try {
                return api.getBranchBanks(params[0], params[1]);
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onResult(BaseEntry<ArrayList<BranchBankInfo>> result) {
            // Any status other than "1" shows the server message and leaves the screen as it was.
            if (result.getStatus().equals("1")) {
                ArrayList<BranchBankInfo> branches = result.getData();
                // Null or empty data shows the flipper's second child, and the adapter is left
                // untouched.
                if (branches == null || branches.size() == 0) {
                    flipper.setDisplayedChild(1);
                } else {
                    // Sorted by pinyin, so the adapter's letter headers group.
                    Collections.sort(branches, new Comparator<BranchBankInfo>() {
                        @Override
                        public int compare(BranchBankInfo a, BranchBankInfo b) {
                            // Keys are compared as strings. Collections.sort is stable, so
                            // branches with equal keys keep the server's order.
                            return String.valueOf(a.getSortKey()).compareTo(String.valueOf(b.getSortKey()));
                        }
                    });
                    flipper.setDisplayedChild(0);
                    adapter.setData(branches);
                }
            } else {
                ToastUtils.showToast(SelectBranchBankActivity.this, result.getMsg());
            }
        }
    }
}
