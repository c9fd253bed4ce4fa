/*
 * Shows a year of sales statistics in one list: month rows, for the whole shop or for one staff
 * member, or staff rows, depending on the extras the start methods put in the Intent. onCreate
 * reads those extras into the year, staffId and byPerson fields, sets the title and the list's
 * column label, then runs YearStatTask with the year and staff id. The task picks its API call
 * from byPerson. On status "1" it hands the StatInfo to showStat, which fills the totals, the
 * adapter rows and the empty notice.
 */
package com.evrinor.web.activity.stat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.a.a.adapter.StatDetailAdapter;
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
 * 年统计：一年逐月的笔数与金额（全店的，或一位员工的；点一月看该月统计），
 * 或一年里逐个员工的（点一位员工看他这一年逐月的统计）。
 */
public class YearStatActivity extends BaseActivity {

    /**
     * Read once from the Intent in onCreate and kept for the task; staffId is null both for the
     * shop-wide view and for the by-staff view, since neither start path supplies an id.
     */
    private String year, staffId;
    private boolean byPerson;

    private TextView billCountView, totalAmountView, emptyView;
    private StatDetailAdapter adapter;

    /** The shop's year, by months. */
    public static void start(Context context, String year) {
        // Passing null for both the id and the name gives the shop-wide view: the title then
        // carries no name, and the task sends a null staff id.
        start(context, year, null, null);
    }

    /** A year by months: the shop's, or one staff member's when groupId (the staff id) is given. */
    public static void start(Context context, String queryDate, String groupId, String groupName) {
        Intent starter = new Intent(context, YearStatActivity.class);
        // onCreate reads these extras back under the same key strings, so changing a key on one
        // side alone loses the value.
        starter.putExtra("tag_year", queryDate);
        starter.putExtra("tag_groupid", groupId);
        starter.putExtra("tag_groupname", groupName);
        context.startActivity(starter);
    }

    /** A year by staff members. */
    public static void startByPerson(Context context, String year) {
        Intent starter = new Intent(context, YearStatActivity.class);
        starter.putExtra("tag_year", year);
        // No staff id or name is put, so onCreate reads null for both, and the by-staff branch
        // wins the title choice.
        starter.putExtra("tag_byperson", true);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stat_detail);

        year = getIntent().getStringExtra("tag_year");
        staffId = getIntent().getStringExtra("tag_groupid");
        byPerson = getIntent().getBooleanExtra("tag_byperson", false);
        String staffName = getIntent().getStringExtra("tag_groupname");

        CustomButtonTop actionBar = (CustomButtonTop) findViewById(R.id.actionbar);
        // Title choice, in order: by-staff first, then a non-null, non-empty staff name, then the
        // shop alone; e.g. a name N gives "N", a space, the year and 年统计.
        if (byPerson) {
            actionBar.setTitle(year + "年员工统计");
        } else if (staffName != null && !staffName.equals("")) {
            actionBar.setTitle(staffName + " " + year + "年统计");
        } else {
            actionBar.setTitle(year + "年统计");
        }
        ((TextView) findViewById(R.id.groupLabelView)).setText(byPerson ? "员工" : "月份");
        billCountView = (TextView) findViewById(R.id.billCountView);
        totalAmountView = (TextView) findViewById(R.id.totalAmountView);
        emptyView = (TextView) findViewById(R.id.emptyView);

        adapter = new StatDetailAdapter(this);
        adapter.setQueryDate(year);
        if (!byPerson) {
            // Month rows open that month, for the same staff member (none: the whole shop).
            adapter.setFilter(TradeFlowsActivity.FILTER_STAFF, staffId);
        }
        ((ListView) findViewById(R.id.statListView)).setAdapter(adapter);

        // A fresh cached thread pool runs the task off the UI thread; params[0] is the year and
        // params[1] the staff id, which may be null.
        new YearStatTask().executeOnExecutor(Executors.newCachedThreadPool(), year, staffId);
    }

    private void showStat(StatInfo info) {
        // Each level is null-checked, so a missing StatInfo or total shows a count of "0" and an
        // amount of 0.00 instead of failing.
        StatDetailInfo total = info != null ? info.getTotal() : null;
        billCountView.setText(total != null && total.getBillCount() != null ? total.getBillCount() : "0");
        // The amount always shows two decimals: a total of 1234.5 shows as 1234.50, and a missing
        // total as 0.00.
        totalAmountView.setText(String.format("%.2f", total != null ? total.getTotalAmount() : 0d));
        // A null detail list becomes an empty list, so the adapter always gets a list and the
        // empty notice shows exactly when there are no rows.
        ArrayList<StatDetailInfo> rows = info != null && info.getDetails() != null ? info.getDetails() : new ArrayList<StatDetailInfo>();
        adapter.setData(rows);
        emptyView.setVisibility(rows.size() == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * By staff: GetStaffYearStat for the year. By months: GetYearStat, for the staff member if
     * one is given.
     */
    private class YearStatTask extends BaseLoadingTask<String, BaseEntry<StatInfo>> {

        YearStatTask() {
            super(YearStatActivity.this, R.string.load_default_msg, R.string.load_default_failed_msg);
        }

        @Override
        public BaseEntry<StatInfo> doInBackground(String... params) {
            // A new API object is made on each run; only byPerson decides the call, so params[1]
            // is not used in the by-staff view.
            TradeFlowApi api = new TradeFlowApiImpl();
            try {
                if (byPerson) {
                    return api.getStatInfo(params[0]);
                }
                return api.getStatInfoByRange(params[0], params[1]);
            } catch (ExError e) {
                // errorMessage is inherited from BaseLoadingTask and takes the ExError's message;
                // other exceptions only print their trace, and both cases return null.
                errorMessage = e.getMessage();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onResult(BaseEntry<StatInfo> entry) {
            // Only a status of "1" counts as success; any other status shows the server's message
            // as a toast and leaves the list as it was.
            if (entry.getStatus().equals("1")) {
                showStat(entry.getData());
            } else {
                ToastUtils.showToast(context, entry.getMsg());
            }
        }
    }
}
