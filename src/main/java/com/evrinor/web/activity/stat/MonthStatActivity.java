/*
 * Shows one month's stats. onCreate reads the year, month and filter from the intent, hands them
 * to TradeFlowAdapter2 and starts MonthStatTask. The task calls getStatInfoDetail with the year,
 * the month and a staff id that is set only when the filter key is the staff filter. On status
 * "1", showStat fills the totals, the day rows and the empty text. Channel and scene filters do
 * not narrow the stats but still reach the adapter.
 */
package com.evrinor.web.activity.stat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.a.a.adapter.TradeFlowAdapter2;
import cn.com.app.common.res.R;
import cn.com.johnson.lib.interfaces.ExError;

import com.evrinor.dh.dialog.BaseLoadingTask;
import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.api.TradeFlowApi;
import com.evrinor.web.api.impl.TradeFlowApiImpl;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.tradeflow.StatDetailInfo;
import com.evrinor.web.model.ResponseModel.tradeflow.StatInfo;
import com.evrinor.web.util.ToastUtils;
import com.evrinor.web.widget.CustomButtonTop;

import java.util.ArrayList;
import java.util.concurrent.Executors;

/**
 * 月统计：一个月逐日的笔数与金额（全店的，或按筛选条件只算一位员工的），点一天看当天的流水。
 */
public class MonthStatActivity extends BaseActivity {

    /**
     * Copied from the intent extras. filterKey and filterValue may be null, and the pair is passed
     * on as given.
     */
    private String year, month, filterKey, filterValue;

    private TextView billCountView, totalAmountView, emptyView;
    private TradeFlowAdapter2 adapter;

    /** The shop's month. */
    public static void start(Context context, String year, String month) {
        // The staff key with a null value leaves the stats un-narrowed, because the staff id sent
        // is then null.
        start(context, year, month, TradeFlowsActivity.FILTER_STAFF, null);
    }

    /**
     * A month of the year queryDate. filterKey names the flows filter (TradeFlowsActivity.FILTER_*)
     * that filterValue sets; the stats themselves can only be narrowed to a staff member.
     */
    public static void start(Context context, String queryDate, String month, String filterKey, String filterValue) {
        Intent starter = new Intent(context, MonthStatActivity.class);
        // The year goes in under tag_year, whatever the parameter is called, and onCreate reads it
        // back into year.
        starter.putExtra("tag_year", queryDate);
        starter.putExtra("tag_month", month);
        starter.putExtra("tag_filterkey", filterKey);
        starter.putExtra("tag_filtervalue", filterValue);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stat_detail);

        year = getIntent().getStringExtra("tag_year");
        month = getIntent().getStringExtra("tag_month");
        filterKey = getIntent().getStringExtra("tag_filterkey");
        filterValue = getIntent().getStringExtra("tag_filtervalue");

        CustomButtonTop actionBar = (CustomButtonTop) findViewById(R.id.actionbar);
        // Year Y and month M give the title "Y年M月统计".
        actionBar.setTitle(year + "年" + month + "月统计");
        ((TextView) findViewById(R.id.groupLabelView)).setText("日期");
        billCountView = (TextView) findViewById(R.id.billCountView);
        totalAmountView = (TextView) findViewById(R.id.totalAmountView);
        emptyView = (TextView) findViewById(R.id.emptyView);

        adapter = new TradeFlowAdapter2(this);
        adapter.setQueryDate(year);
        adapter.setDateParts(year, month);
        // The adapter gets the filter exactly as passed in, including channel and scene keys that
        // the stats request here does not use.
        adapter.setFilter(filterKey, filterValue);
        ((ListView) findViewById(R.id.statListView)).setAdapter(adapter);

        // Only the staff filter narrows the request. For example, key channel with value X sends a
        // null staff id and fetches the whole shop's month.
        String staffId = TradeFlowsActivity.FILTER_STAFF.equals(filterKey) ? filterValue : null;
        new MonthStatTask().executeOnExecutor(Executors.newCachedThreadPool(), year, month, staffId);
    }

    private void showStat(StatInfo info) {
        // Any part of the answer may be missing. No info or no total shows 0 bills and 0.00, and
        // no detail list shows the empty text.
        StatDetailInfo total = info != null ? info.getTotal() : null;
        billCountView.setText(total != null && total.getBillCount() != null ? total.getBillCount() : "0");
        // %.2f prints two decimals, so 12.3 shows as 12.30 and a missing total as 0.00.
        totalAmountView.setText(String.format("%.2f", total != null ? total.getTotalAmount() : 0d));
        ArrayList<StatDetailInfo> rows = info != null && info.getDetails() != null ? info.getDetails() : new ArrayList<StatDetailInfo>();
        adapter.setData(rows);
        // The empty text follows the row count, so it is visible only when the month has no rows.
        emptyView.setVisibility(rows.size() == 0 ? View.VISIBLE : View.GONE);
    }

    /** GetMonthStat for the year and month, for the staff member if one is given. */
    private class MonthStatTask extends BaseLoadingTask<String, BaseEntry<StatInfo>> {

        MonthStatTask() {
            super(MonthStatActivity.this, R.string.load_default_msg, R.string.load_default_failed_msg);
        }

        @Override
        public BaseEntry<StatInfo> doInBackground(String... params) {
            TradeFlowApi api = new TradeFlowApiImpl();
            try {
                return api.getStatInfoDetail(params[0], params[1], params[2]);
            } catch (ExError e) {
                // An ExError keeps its message in the inherited errorMessage, while other
                // exceptions are only printed; both cases return null.
                errorMessage = e.getMessage();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onResult(BaseEntry<StatInfo> entry) {
            // Status "1" passes the data on as it is; showStat copes with null data.
            if (entry.getStatus().equals("1")) {
                showStat(entry.getData());
            } else {
                ToastUtils.showToast(context, entry.getMsg());
            }
        }
    }
}
