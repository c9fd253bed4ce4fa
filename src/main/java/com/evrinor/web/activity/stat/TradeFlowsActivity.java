/*
 * Lists one day's trade flows, optionally narrowed by channel, scene or staff, twenty per page.
 * The two static entry points turn a stats row into intent extras, and onCreate reads them back
 * into fields. loadFlows then starts a FlowsTask that calls getFlows with those fields and a page
 * number. pageIndex records the last page shown: pulling down reloads page 1, and pulling up asks
 * for pageIndex + 1. FlowsTask advances pageIndex only when a later page brings rows, or resets it
 * to 1 when it replaces the list. The refresh header is closed on every answer and on failure.
 */
package com.evrinor.web.activity.stat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.a.a.adapter.TradeFlowAdapter;
import cn.com.app.common.res.R;
import cn.com.johnson.lib.interfaces.ExError;

import com.evrinor.dh.dialog.BaseLoadingTask;
import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.api.TradeFlowApi;
import com.evrinor.web.api.impl.TradeFlowApiImpl;
import com.evrinor.web.fragment.DayStatStaffFragment;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.tradeflow.DayStatDetailInfo;
import com.evrinor.web.model.ResponseModel.tradeflow.FlowInfo;
import com.evrinor.web.model.ResponseModel.tradeflow.StatDetailInfo;
import com.evrinor.web.util.DateUtils;
import com.evrinor.web.util.ToastUtils;
import com.evrinor.web.widget.CustomButtonTop;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.b_2;

import java.util.ArrayList;
import java.util.concurrent.Executors;

/**
 * 交易流水：一天的流水（TradeFlowApi.getFlows），可只看一个通道、场景或员工的，每页 20 条；
 * 下拉从第一页重新加载，上拉加载下一页。流水的星标与点开订单由 TradeFlowAdapter 处理。
 */
public class TradeFlowsActivity extends BaseActivity {

    /** Names of the getFlows filters, as the stat screens pass them in filterKey. */
    public static final String FILTER_CHANNEL = "channel";
    public static final String FILTER_SCENE = "scene";
    /**
     * Compared with equals against the filterKey that the stats screens pass in. MonthStatActivity
     * also uses this key, with a null value, as its default for the whole shop's month.
     */
    public static final String FILTER_STAFF = "staffId";

    /**
     * Sent as the page size on every request; with 20 rows per page, page 3 covers rows 41 to 60.
     */
    private static final int PAGE_SIZE = 20;

    private TextView emptyView;
    private PtrClassicFrameLayout refreshLayout;
    private TradeFlowAdapter adapter;

    private String date, channel, scene, staffId;
    /**
     * The last page the adapter holds. It starts at 1 and changes only in FlowsTask.onResult.
     */
    private int pageIndex = 1;

    /**
     * The flows of one day of a month's stats (TradeFlowAdapter2). filterKey names the filter
     * (FILTER_CHANNEL, FILTER_SCENE or FILTER_STAFF) that filterValue sets; the row gives the
     * day's count and amount.
     */
    public static void startForDay(Context context, String date, String channel, String scene, String staffId,
                                   String filterKey, String filterValue, StatDetailInfo info) {
        // The filter overrides only the matching argument and the other two pass through. For
        // example, key scene with value S keeps the given channel and staff id and sets scene to
        // S. An unknown or null key changes nothing.
        if (FILTER_CHANNEL.equals(filterKey)) {
            channel = filterValue;
        } else if (FILTER_SCENE.equals(filterKey)) {
            scene = filterValue;
        } else if (FILTER_STAFF.equals(filterKey)) {
            staffId = filterValue;
        }
        // The date doubles as the title, and the summary takes the row's count and amount.
        start(context, date, channel, scene, staffId, date, info.getBillCount(), info.getTotalAmount());
    }

    /**
     * The flows of one group of a day's stats (DayStatAdapter): statType tells whether groupId is
     * a channel or a staff member (DayStatStaffFragment.TYPE_CHANNEL / TYPE_STAFF). A null date
     * means today.
     */
    public static void startForGroup(Context context, String statType, String channel, String scene, String staffId,
                                     String groupId, String groupName, String date, DayStatDetailInfo info) {
        // statType decides which argument groupId replaces; scene is never replaced here.
        if (DayStatStaffFragment.TYPE_CHANNEL.equals(statType)) {
            channel = groupId;
        } else if (DayStatStaffFragment.TYPE_STAFF.equals(statType)) {
            staffId = groupId;
        }
        // A null date becomes today, so getFlows and the summary get a concrete day. startForDay
        // has no such fallback.
        if (date == null) {
            date = DateUtils.getToday();
        }
        // Here the group name, not the date, becomes the title.
        start(context, date, channel, scene, staffId, groupName, info.getBillCount(), info.getTotalAmount());
    }

    private static void start(Context context, String date, String channel, String scene, String staffId,
                              String title, String billCount, double totalAmount) {
        // Every value, null ones included, goes in as an extra, and onCreate reads them back by
        // the same keys.
        Intent starter = new Intent(context, TradeFlowsActivity.class);
        starter.putExtra("tag_date", date);
        starter.putExtra("tag_channel", channel);
        starter.putExtra("tag_scene", scene);
        starter.putExtra("tag_staffid", staffId);
        starter.putExtra("tag_title", title);
        starter.putExtra("tag_billcount", billCount);
        starter.putExtra("tag_totalamount", totalAmount);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tradeflows);

        date = getIntent().getStringExtra("tag_date");
        channel = getIntent().getStringExtra("tag_channel");
        scene = getIntent().getStringExtra("tag_scene");
        staffId = getIntent().getStringExtra("tag_staffid");

        CustomButtonTop actionBar = (CustomButtonTop) findViewById(R.id.actionbar);
        String title = getIntent().getStringExtra("tag_title");
        // A null or empty title falls back to the default flows title.
        actionBar.setTitle(title != null && !title.equals("") ? title : getString(R.string.stat_flows_title));

        TextView summaryView = (TextView) findViewById(R.id.summaryView);
        // Date D, count 3 and amount 45.5 show as "D  共3笔  合计45.50元". A missing amount extra reads
        // as 0.
        summaryView.setText(String.format("%s  共%s笔  合计%.2f元", date, getIntent().getStringExtra("tag_billcount"),
                getIntent().getDoubleExtra("tag_totalamount", 0)));

        emptyView = (TextView) findViewById(R.id.emptyView);
        ListView listView = (ListView) findViewById(R.id.flowsListView);
        adapter = new TradeFlowAdapter(this);
        listView.setAdapter(adapter);

        refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.ptr_layout);
        // Tunes the pull: the drag resistance, how far past the header height a pull must go to
        // refresh, and the close durations in milliseconds.
        refreshLayout.setResistance(1.7f);
        refreshLayout.setRatioOfHeaderHeightToRefresh(1.2f);
        refreshLayout.setDurationToClose(200);
        refreshLayout.setDurationToCloseHeader(500);
        // a() asks for the next page, b() starts again from page 1.
        refreshLayout.setPtrHandler(new b_2() {
            @Override
            public void a(PtrFrameLayout frame) {
                loadFlows(pageIndex + 1, false);
            }

            @Override
            public void b(PtrFrameLayout frame) {
                loadFlows(1, false);
            }
        });

        // The first load shows the loading dialog; pull loads pass false and show none.
        loadFlows(1, true);
    }

    /**
     * The page number is the only task argument. The date and filters are read from the activity
     * fields.
     */
    private void loadFlows(int page, boolean showDialog) {
        new FlowsTask(this, R.string.load_default_msg, R.string.load_default_failed_msg, showDialog)
                .executeOnExecutor(Executors.newCachedThreadPool(), page);
    }

    /**
     * Loads one page; the first page replaces the rows, a later one is added below them.
     */
    private class FlowsTask extends BaseLoadingTask<Integer, BaseEntry<ArrayList<FlowInfo>>> {
        /**
         * Set in doInBackground and read in onResult to choose between replacing and appending.
         */
        private int page;

        public FlowsTask(Context context, int messageId, int failedMessageId, boolean showDialog) {
            super(context, messageId, failedMessageId, showDialog);
        }

        @Override
        public BaseEntry<ArrayList<FlowInfo>> doInBackground(Integer... params) {
            page = params[0];
            TradeFlowApi api = new TradeFlowApiImpl();
            try {
                // Page and size go to the API as strings, so page 2 and size 20 are sent as "2"
                // and "20".
                return api.getFlows(date, channel, scene, staffId, page + "", PAGE_SIZE + "");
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
        public void onResult(BaseEntry<ArrayList<FlowInfo>> entry) {
            // The header is closed before the status check, so it also stops on error answers.
            refreshLayout.d();
            if (!entry.getStatus().equals("1")) {
                ToastUtils.showToast(context, entry.getMsg());
                return;
            }
            ArrayList<FlowInfo> flows = entry.getData() != null ? entry.getData() : new ArrayList<FlowInfo>();
            // A later page appends only when rows are already held. With no data held, it falls to
            // the replace branch as if it were page 1.
            if (page > 1 && adapter.getData() != null) {
                // An empty later page is the end of the day's flows.
                if (flows.size() == 0) {
                    ToastUtils.showShortToast(context, "没有更多了");
                } else {
                    // pageIndex moves only when rows arrive. If pageIndex is 2 and page 3 comes
                    // back empty, it stays 2, so the next pull asks for page 3 again.
                    pageIndex = page;
                    // Appends to the adapter's own list, so the adapter must be notified to
                    // redraw.
                    adapter.getData().addAll(flows);
                    adapter.notifyDataSetChanged();
                }
            } else {
                // Page 1 resets paging, so a pull-down after several pages counts again from 1.
                pageIndex = 1;
                adapter.setData(flows);
                emptyView.setVisibility(flows.size() == 0 ? View.VISIBLE : View.GONE);
            }
        }

        @Override
        public void onFailed() {
            // Closes the header on failure as well, so a failed load does not leave it open.
            refreshLayout.d();
        }
    }
}
