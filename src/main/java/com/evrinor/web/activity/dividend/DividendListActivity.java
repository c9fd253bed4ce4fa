/*
 * Lists dividends page by page for one filter, made of a type and a date range. Every change of
 * filter calls reload, which resets pageIndex to 1 and starts a DividendPageTask; a pull-up
 * instead raises pageIndex first. Only the task held in pageTask may change the list, so an answer
 * from an earlier task is dropped. The month dialog sets startDate and endDate. The category
 * picker opens through an EventBus event, fetches the types once with MenuTask and keeps them in
 * menus. The activity registers with EventBus in onCreate and unregisters in onDestroy.
 */
package com.evrinor.web.activity.dividend;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ViewFlipper;

import cn.com.a.a.adapter.DividendAdapter;
import cn.com.app.base.res.R;
import cn.com.johnson.lib.interfaces.ExError;

import com.evrinor.dh.dialog.BaseLoadingTask;
import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.api.DividendApi;
import com.evrinor.web.api.impl.DividendApiImpl;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.dividend.DividendInfo;
import com.evrinor.web.model.ResponseModel.dividend.DividendMenuInfo;
import com.evrinor.web.model.event.ShowSelFlowDateEvent;
import com.evrinor.web.util.DateUtils;
import com.evrinor.web.util.ToastUtils;
import com.evrinor.web.widget.CustomButtonTop;
import com.evrinor.web.widget.DateTimeDialog;
import com.evrinor.web.widget.StringPickerDialog;

import de.halfbit.pinnedsection.PinnedSectionListView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.b_2;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.concurrent.Executors;

/**
 * 收益明细（/Dividend/DividendList），每页 20 条：日期分组头吸顶，合计行，明细行点开详情。
 * 标题栏右边选月份；分组头上的“分类”菜单（DividendAdapter 发 ShowSelFlowDateEvent）按分红类型
 * （/Dividend/GetDividendTypes）筛选。下拉刷新，上拉加载下一页。
 */
public class DividendListActivity extends BaseActivity {

    private static final int PAGE_SIZE = 20;

    public static void launch(Context context) {
        Intent intent = new Intent(context, DividendListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    private CustomButtonTop actionBar;
    private ViewFlipper viewFlipper;
    private PtrClassicFrameLayout ptrLayout;
    private DividendAdapter adapter;
    private DateTimeDialog datePicker;

    private ArrayList<DividendMenuInfo> menus;
    /**
     * The newest page task; onResult and onFailed ignore any other task.
     */
    private DividendPageTask pageTask;
    /**
     * The 1-based page last asked for. It is stepped back when a later page fails or comes back
     * empty, so the next pull asks for the same page again.
     */
    private int pageIndex = 1;
    // 0 means every type; the dates are empty for all time.
    private int actionType = 0;
    private String startDate = "";
    private String endDate = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dividendlist);

        actionBar = (CustomButtonTop) findViewById(R.id.actionbar);
        viewFlipper = (ViewFlipper) findViewById(R.id.viewFlipper);
        ptrLayout = (PtrClassicFrameLayout) findViewById(R.id.ptr_layout);
        PinnedSectionListView listView = (PinnedSectionListView) findViewById(R.id.listView);

        adapter = new DividendAdapter(this);
        // The header shows this generic label until a specific type is picked.
        adapter.setCategoryLabel(getString(R.string.dividend_category));
        listView.setAdapter(adapter);

        // Month choice: the whole chosen month, from its first to its last day.
        datePicker = new DateTimeDialog(this);
        datePicker.setDatasWithTime("2017", true, false, false, false);
        datePicker.setDateTimeListener(new DateTimeDialog.OnDateTimeSelectedListener() {
            @Override
            public void onDateTimeSelected(int day, int month, int year, int hour, int min) {
                // The month is used as shown to the user, 1-based and padded to two digits, so
                // month 3 gives a start ending in "-03-01".
                startDate = String.format("%d-%02d-01", year, month);
                endDate = DateUtils.getLastDayOfMonth(year, month);
                actionBar.setMenuButtonText(String.format("%d年%d月", year, month));
                // A new month restarts at page 1 with the loading dialog.
                reload(true);
            }
        });

        actionBar.setMenuButtonText(getString(R.string.dividend_sel_month));
        actionBar.setMenuBtnVisible(true);
        actionBar.setMenuClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datePicker.showPicker();
            }
        });

        ptrLayout.setResistance(1.7f);
        ptrLayout.setRatioOfHeaderHeightToRefresh(1.2f);
        ptrLayout.setDurationToClose(200);
        ptrLayout.setDurationToCloseHeader(500);
        ptrLayout.setPtrHandler(new b_2() {
            // loads the next page
            @Override
            public void a(PtrFrameLayout frame) {
                // Raised before the load so the task asks for the next page; onResult and onFailed
                // lower it again if that page brings nothing.
                pageIndex++;
                loadDividends(false);
            }

            // reloads from the first page
            @Override
            public void b(PtrFrameLayout frame) {
                // The pull-down refresh shows no dialog and only restarts at page 1.
                reload(false);
            }
        });

        // Needed for onShowSelFlowDateEvent to receive the events the adapter sends; it must stay
        // paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        reload(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The header's category menu: picks a dividend type, loading the types the first time.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowSelFlowDateEvent(ShowSelFlowDateEvent event) {
        // menus stays null until a MenuTask succeeds, so after a failure the next event tries the
        // types again.
        if (menus == null) {
            new MenuTask().executeOnExecutor(Executors.newCachedThreadPool());
        } else {
            showMenuPicker();
        }
    }

    /**
     * Item 0 is every type; the others are the server's types in order.
     */
    private void showMenuPicker() {
        ArrayList<String> names = new ArrayList<String>();
        names.add(getString(R.string.dividend_all));
        for (DividendMenuInfo menu : menus) {
            names.add(menu.getTypeName());
        }
        StringPickerDialog picker = new StringPickerDialog(this, names);
        picker.setStringListener(new StringPickerDialog.OnStringSelectedListener() {
            @Override
            public void onStringSelected(String string) {
                // The picker reports the chosen index as text. "2" means menus.get(1), because
                // index 0 is the extra "all" entry added in front of the server's types.
                int index = Integer.parseInt(string);
                // Index 0 or any negative index clears the type filter.
                if (index <= 0) {
                    actionType = 0;
                    adapter.setCategoryLabel(getString(R.string.dividend_category));
                } else {
                    actionType = menus.get(index - 1).getActionType();
                    adapter.setCategoryLabel(menus.get(index - 1).getTypeName());
                }
                reload(true);
            }
        });
        picker.show();
    }

    /**
     * No running task is stopped; a task that is already running is ignored later through the
     * pageTask check.
     */
    private void reload(boolean showDialog) {
        pageIndex = 1;
        loadDividends(showDialog);
    }

    private void loadDividends(boolean showDialog) {
        // pageTask is replaced before the task starts, so from here on only this task's result is
        // applied.
        pageTask = new DividendPageTask(this, R.string.load_default_msg, R.string.load_default_failed_msg, showDialog);
        // pageIndex is copied into params[0] now, so later changes to the field do not alter this
        // request.
        pageTask.executeOnExecutor(Executors.newCachedThreadPool(), pageIndex);
    }

    /**
     * Called on both result paths of the current page task, so the pull gesture ends whichever way
     * the load finishes.
     */
    private void stopRefreshing() {
        if (ptrLayout.c()) {
            ptrLayout.d();
        }
    }

    private class DividendPageTask extends BaseLoadingTask<Integer, BaseEntry<ArrayList<DividendInfo>>> {

        public DividendPageTask(Context context, int messageId, int failedMessageId, boolean showDialog) {
            super(context, messageId, failedMessageId, showDialog);
        }

        @Override
        public BaseEntry<ArrayList<DividendInfo>> doInBackground(Integer... params) {
            DividendApi api = new DividendApiImpl();
            try {
                // If reading the shop id throws, for example on null user details, the catch below
                // turns it into a null result like any other failure.
                String shopId = WebApplication.getInstance().getUserDetailInfo().getShopId() + "";
                return api.getDividends(shopId, actionType, startDate, endDate, params[0], PAGE_SIZE, "");
            } catch (ExError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Page 1 replaces the list, later pages append. An empty later page only says there is no
         * more and keeps the page number, so the next pull asks for it again.
         */
        @Override
        public void onResult(BaseEntry<ArrayList<DividendInfo>> result) {
            // A result from a task that has since been replaced is dropped without touching the
            // list or pageIndex.
            if (pageTask != this) {
                return;
            }
            stopRefreshing();
            if (result.getStatus().equals("1")) {
                // Null data is treated as an empty page.
                ArrayList<DividendInfo> rows = result.getData() != null ? result.getData() : new ArrayList<DividendInfo>();
                if (pageIndex > 1) {
                    if (rows.size() == 0) {
                        // For example, a pull-up moves pageIndex from 2 to 3; if page 3 is empty,
                        // pageIndex goes back to 2, and the next pull asks for page 3 again.
                        pageIndex--;
                        ToastUtils.showShortToast(context, getString(R.string.list_no_more));
                    } else {
                        // Later pages are appended to the adapter's own list and then redrawn,
                        // without replacing the rows already shown.
                        adapter.getData().addAll(rows);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    adapter.setData(rows);
                    // An empty first page switches to flipper child 1, the empty view; otherwise
                    // child 0 shows the list.
                    viewFlipper.setDisplayedChild(rows.size() == 0 ? 1 : 0);
                }
            } else {
                // A failed status on a later page undoes the increment; page 1 has nothing to
                // undo.
                if (pageIndex > 1) {
                    pageIndex--;
                }
                ToastUtils.showToast(context, result.getMsg());
            }
        }

        @Override
        public void onFailed() {
            if (pageTask != this) {
                return;
            }
            stopRefreshing();
            if (pageIndex > 1) {
                pageIndex--;
            }
        }
    }

    private class MenuTask extends BaseLoadingTask<Void, BaseEntry<ArrayList<DividendMenuInfo>>> {

        public MenuTask() {
            super(DividendListActivity.this, R.string.load_default_msg, R.string.load_default_failed_msg);
        }

        @Override
        public BaseEntry<ArrayList<DividendMenuInfo>> doInBackground(Void... params) {
            DividendApi api = new DividendApiImpl();
            try {
                return api.getDividendMenus();
            } catch (ExError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onResult(BaseEntry<ArrayList<DividendMenuInfo>> result) {
            // On success the types are cached and the picker opens at once; on failure menus stays
            // null and the server's message is shown.
            if (result.getStatus().equals("1") && result.getData() != null) {
                menus = result.getData();
                showMenuPicker();
            } else {
                ToastUtils.showToast(context, result.getMsg());
            }
        }
    }
}
