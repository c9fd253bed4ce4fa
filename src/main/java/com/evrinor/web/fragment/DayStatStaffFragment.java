/*
 * The day comes in through setStatData and is loaded either at once, if the page is already shown
 * with its view, or at the next onLazyLoad from BaseFragment. loadStats keeps the day as
 * hyphen-joined text in loadedDate, so a day that is already shown or being fetched is not asked
 * for again. GroupStatTask drops any answer for a different day and clears loadedDate when it
 * fails. The grouping is read from the arguments when the view is made, and it is used both in the
 * request and in the flows screen that a row opens.
 */
package com.evrinor.web.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.a.a.adapter.DayStatAdapter;
import cn.com.app.common.res.R;
import cn.com.johnson.lib.interfaces.ExError;

import com.evrinor.dh.dialog.BaseLoadingTask;
import com.evrinor.web.activity.stat.TradeFlowsActivity;
import com.evrinor.web.api.TradeFlowApi;
import com.evrinor.web.api.impl.TradeFlowApiImpl;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.tradeflow.DayStatDetailInfo;
import com.evrinor.web.model.ResponseModel.tradeflow.DayStatInfo;
import com.evrinor.web.util.ToastUtils;

import java.util.ArrayList;
import java.util.concurrent.Executors;

/**
 * 日统计的一页：当天按员工（或按通道）分组的笔数与金额（TradeFlowApi.getDayStats），
 * 点一组看它当天的流水。DayStatActivity 用 setStatData 告诉它显示哪一天。
 */
public class DayStatStaffFragment extends BaseFragment {

    /** The grouping of a day's stats, the type argument of getDayStats. */
    public static final String TYPE_CHANNEL = "1";
    /**
     * Also the grouping used when the arguments carry none.
     */
    public static final String TYPE_STAFF = "2";

    /**
     * Read from the arguments in onViewCreated, so it is null until a view has been made.
     */
    private String statType;
    /**
     * Stored as given; a null year means no day has been set yet.
     */
    private String year, month, day;
    /**
     * The day's total as the activity passes it; a bill count of "0" lets loadStats skip the
     * request.
     */
    private DayStatDetailInfo total;
    /** The date whose groups are shown or being loaded. */
    private String loadedDate;

    /**
     * Set in onViewCreated; setStatData loads at once only after this is set and the page is
     * visible.
     */
    private ListView listView;
    private TextView emptyView;
    private DayStatAdapter adapter;

    /** The staff page. */
    public static DayStatStaffFragment newInstance() {
        return newInstance(TYPE_STAFF);
    }

    public static DayStatStaffFragment newInstance(String statType) {
        DayStatStaffFragment fragment = new DayStatStaffFragment();
        Bundle args = new Bundle();
        // The grouping travels in the arguments under "tag_type", so a fragment the system
        // re-creates gets it back.
        args.putString("tag_type", statType);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The day to show, with its total. Before the page is shown it is only kept; a shown page
     * loads the new day at once.
     */
    public void setStatData(String year, String month, String day, DayStatDetailInfo total) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.total = total;
        // Before a view exists the day is only stored, and onLazyLoad picks it up when the page is
        // shown.
        if (listView != null && getUserVisibleHint()) {
            loadStats();
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_daystat_staff, container, false);
    }

    @Override
    protected void onViewCreated(View view) {
        // Falls back to staff grouping when the arguments or the key are missing.
        statType = getArguments() != null ? getArguments().getString("tag_type", TYPE_STAFF) : TYPE_STAFF;
        ((TextView) view.findViewById(R.id.groupLabelView)).setText(TYPE_CHANNEL.equals(statType) ? "通道" : "员工");
        emptyView = (TextView) view.findViewById(R.id.emptyView);
        listView = (ListView) view.findViewById(R.id.statListView);
        // A new view shows no groups yet, so the next load must not be skipped as if this day were
        // already shown.
        loadedDate = null;
        adapter = new DayStatAdapter(getActivity()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                final DayStatDetailInfo detail = getData().get(position);
                // The group's flows of the day shown here (the plain adapter opens today's).
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes this page's grouping, the row's group, and loadedDate, so the
                        // flows opened belong to that group on the day listed.
                        TradeFlowsActivity.startForGroup(getActivity(), DayStatStaffFragment.this.statType, null, null, null,
                                detail.getGroupId(), detail.getGroupName(), loadedDate, detail);
                    }
                });
                return row;
            }
        };
        adapter.setStatType(statType);
        listView.setAdapter(adapter);
    }

    @Override
    protected void onLazyLoad() {
        loadStats();
    }

    /**
     * Loads the groups of the day set last, unless they are already shown. A day without trades
     * needs no request.
     */
    private void loadStats() {
        // No day has been set yet, so there is nothing to load.
        if (year == null) {
            return;
        }
        // The parts are joined exactly as given, with no padding, so one day written two ways
        // counts as two days.
        String date = year + "-" + month + "-" + day;
        // This day is already shown or being fetched, so a second request would only repeat it.
        if (date.equals(loadedDate)) {
            return;
        }
        // Marked before the request starts, so showings while it runs do not start another.
        loadedDate = date;
        // A zero bill count means the day has no groups, so the empty list is shown without asking
        // the server.
        if (total != null && "0".equals(total.getBillCount())) {
            showGroups(null);
            return;
        }
        // The date goes first and the grouping second, because doInBackground reads them as
        // params[0] and params[1].
        new GroupStatTask().executeOnExecutor(Executors.newCachedThreadPool(), date, statType);
    }

    private void showGroups(ArrayList<DayStatDetailInfo> groups) {
        // A missing list is shown as an empty one.
        if (groups == null) {
            groups = new ArrayList<>();
        }
        adapter.setData(groups);
        // The empty note shows only when no group is listed.
        emptyView.setVisibility(groups.size() == 0 ? View.VISIBLE : View.GONE);
    }

    private class GroupStatTask extends BaseLoadingTask<String, BaseEntry<DayStatInfo>> {
        private String date;

        GroupStatTask() {
            super(getActivity(), R.string.load_default_msg, R.string.load_default_failed_msg, false);
        }

        @Override
        public BaseEntry<DayStatInfo> doInBackground(String... params) {
            // Kept so that onResult and onFailed can tell whether this answer is still for the day
            // shown.
            date = params[0];
            TradeFlowApi api = new TradeFlowApiImpl();
            try {
                return api.getDayStats(params[0], params[1]);
            } catch (ExError e) {
                // The ExError text is kept in errorMessage, while any other failure only prints
                // its trace; both lead to a null result.
                errorMessage = e.getMessage();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onResult(BaseEntry<DayStatInfo> entry) {
            // An answer for a day no longer shown is dropped.
            if (!date.equals(loadedDate) || !isAdded()) {
                return;
            }
            // Status "1" is success; otherwise the server's msg is toasted and the list is left as
            // it was.
            if (entry.getStatus().equals("1")) {
                showGroups(entry.getData() != null ? entry.getData().getDetails() : null);
            } else {
                ToastUtils.showToast(context, entry.getMsg());
            }
        }

        @Override
        public void onFailed() {
            // Lets the next showing try this day again.
            if (date != null && date.equals(loadedDate)) {
                loadedDate = null;
            }
        }
    }
}
