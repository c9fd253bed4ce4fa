/*
 * Shows one day's trade totals (bill count, total amount, commission and received amount) plus two
 * tab pages, by channel and by staff, both built from DayStatStaffFragment. The first data and
 * date come from the extras "tag_data", "tag_year", "tag_month" and "tag_day". Picking a date,
 * stepping back a day or stepping forward a day each runs DayStatTask, which calls getDayStats
 * with "year-month-day" and flag "1". Only a status of "1" replaces statInfo and the date fields
 * and refreshes the header and both pages. Other buttons open year, month and per-person
 * statistics for the current year.
 */
package com.evrinor.web.activity.stat;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.TextView;

import cn.com.app.common.res.R;
import cn.com.johnson.lib.interfaces.ExError;
import cn.com.johnson.lib.until.ViewUtils;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.evrinor.dh.dialog.BaseLoadingTask;
import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.api.TradeFlowApi;
import com.evrinor.web.api.impl.TradeFlowApiImpl;
import com.evrinor.web.fragment.DayStatStaffFragment;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.TabEntity;
import com.evrinor.web.model.ResponseModel.tradeflow.DayStatInfo;
import com.evrinor.web.util.DateUtils;
import com.evrinor.web.widget.DateTimeDialog;
import com.evrinor.web.widget.NoScrollViewPager;

import java.util.ArrayList;
import java.util.concurrent.Executors;

public class DayStatActivity extends BaseActivity {
    /**
     * Order sets both the fragment order in onCreate and the tab order. The loop matches titles
     * with equals, so renaming a title means changing it in the loop too.
     */
    private final String[] tabTitles = new String[]{"按通道查看", "按员工查看"};
    /**
     * Replaced only by a successful DayStatTask; its totals feed the header and both fragments.
     */
    DayStatInfo statInfo;
    //展覽
    private TextView showDayView;
    private TextView billCountView;
    private TextView totalAmountView;
    private TextView commissionView;
    private TextView getAmountView;
    private StatPagerAdapter pagerAdapter;
    //导航按钮
    private View backDayView;
    private View forwardDayView;
    private View topButton;
    private TextView personButton, monthButton, yearButton;

    //时间选择对话框
    private DateTimeDialog datePicker;

    //tab
    private ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();
    /**
     * refreshViews zero-pads month and day in place (for example "3" becomes "03"), so later
     * requests and the month-end check use the padded forms.
     */
    protected String year, month, day;

    //子页面
    private ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * Same fragment class for both pages; channelFragment is created with TYPE_CHANNEL.
     */
    DayStatStaffFragment staffFragment, channelFragment;


    /**
     * Reads the activity field statInfo rather than a parameter, so statInfo must already hold the
     * new data when this is called.
     */
    private void refreshStaff(String year, String month, String day) {
        staffFragment.setStatData(year, month, day, statInfo.getTotal());
    }

    private void refreshStats(DayStatInfo statInfo, String year, String month, String day) {
        channelFragment.setStatData(year, month, day, statInfo.getTotal());
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    //刷新视图
    private void refreshViews() {
        // A one-character value gets a leading zero: month "7" and day "5" display as "07月05日".
        if (month.length() == 1)
            month = "0" + month;
        if (day.length() == 1)
            day = "0" + day;

        showDayView.setText(month + "月" + day + "日");
        billCountView.setText(statInfo.getTotal().getBillCount());
        // "%.2f" formats with two decimals in the default locale, for example 1234.5 becomes
        // "1234.50".
        totalAmountView.setText(String.format("%.2f", statInfo.getTotal().getTotalAmount()));
        commissionView.setText(String.format("%.2f", statInfo.getTotal().getCommission()));
        getAmountView.setText(String.format("%.2f", statInfo.getTotal().getGetAmount()));

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stat_day);
        View rootView = getWindow().getDecorView();
        //获取界面元素
        showDayView = (TextView) ViewUtils.findView(rootView, R.id.showDayView);
        billCountView = (TextView) ViewUtils.findView(rootView, R.id.billCountView);
        totalAmountView = (TextView) ViewUtils.findView(rootView, R.id.totalAmountView);
        commissionView = (TextView) ViewUtils.findView(rootView, R.id.commissionView);
        getAmountView = (TextView) ViewUtils.findView(rootView, R.id.getAmountView);
        backDayView = ViewUtils.findView(rootView, R.id.backDayView);
        forwardDayView = ViewUtils.findView(rootView, R.id.forwardDayView);
        topButton = ViewUtils.findView(rootView, R.id.mTopButton);
        personButton = (TextView) ViewUtils.findView(rootView, R.id.mPersonButton);
        monthButton = (TextView) ViewUtils.findView(rootView, R.id.mMonthBtn);
        yearButton = (TextView) ViewUtils.findView(rootView, R.id.mYearBtn);

        //初始化时间选择对话框
        datePicker = new DateTimeDialog(this);
        datePicker.setDatasWithFlag("2017", true, true);
        datePicker.setDateTimeListener(new DateTimeDialog.OnDateTimeSelectedListener() {
            @Override
            public void onDateTimeSelected(int day, int month, int year, int hour, int minute) {
                // Year, month and day change in applyResult, when the status is "1".
                DayStatTask task = new DayStatTask(DayStatActivity.this, R.string.load_default_msg,
                        R.string.load_default_failed_msg);
                // The picker's values are not padded, so picking 5 March 2018 requests "2018-3-5".
                // refreshViews pads the stored fields once the result arrives.
                task.executeOnExecutor(Executors.newCachedThreadPool(), year + "", month + "", day + "", "1");
            }
        });

        //获取初始数据
        statInfo = (DayStatInfo) getIntent().getSerializableExtra("tag_data");
        // create fragments
        for (String title : tabTitles) {
            // Each tab gets its page: the channel groups, then the staff groups.
            if (title.equals("按通道查看")) {
                channelFragment = DayStatStaffFragment.newInstance(DayStatStaffFragment.TYPE_CHANNEL);
                fragments.add(channelFragment);
            }
            if (title.equals("按员工查看")) {
                staffFragment = DayStatStaffFragment.newInstance();
                fragments.add(staffFragment);
            }
        }

        // These must be non-null, since refreshViews calls length on month and day.
        year = getIntent().getStringExtra("tag_year");
        month = getIntent().getStringExtra("tag_month");
        day = getIntent().getStringExtra("tag_day");

        yearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                YearStatActivity.start(DayStatActivity.this, year + "");
            }
        });
        monthButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MonthStatActivity.start(DayStatActivity.this, year, month);
            }
        });
        personButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                YearStatActivity.startByPerson(DayStatActivity.this, year);
            }
        });
        //回退一天
        backDayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Steps back only within the same month. Day "01" gives 1 - 1 = 0, so nothing is
                // sent; day "10" requests day "9".
                int backDay = Integer.valueOf(day);
                if (backDay - 1 > 0) {
                    DayStatTask task = new DayStatTask(DayStatActivity.this, R.string.load_default_msg,
                            R.string.load_default_failed_msg);
                    task.executeOnExecutor(Executors.newCachedThreadPool(), year, month, (backDay - 1) + "", "1");
                }
            }
        });

        topButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        //触发选择日期后的网络查询
        showDayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                datePicker.showPicker();
            }
        });
        //前进一天
        forwardDayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The local named day holds the parsed month. monthStr and dayStr are built
                // zero-padded. For example, month "03" and day "09" give monthStr "03" and dayStr
                // "10", so the check is on "2018-03-10" when year is "2018".
                int day = Integer.valueOf(month);
                int dayDay = Integer.valueOf(DayStatActivity.this.day);
                String monthStr = month, dayStr = (dayDay + 1) + "";
                if (day < 10)
                    monthStr = "0" + day;
                if (dayDay + 1 < 10)
                    dayStr = "0" + (dayDay + 1);

                //检测是否超过今天
                if (DateUtils.isNotAfterToday(year + "-" + monthStr + "-" + dayStr)) {
                    // The request is sent only if the built date is not after today and the shown
                    // day is not the last day of its month (getLastDayOfMonth for this year and month).
                    if (!DateUtils.getLastDayOfMonth(Integer.valueOf(year), Integer.valueOf(month)).equals(year + "-" + monthStr + "-" + DayStatActivity.this.day)) {
                        DayStatTask task = new DayStatTask(DayStatActivity.this, R.string.load_default_msg,
                                R.string.load_default_failed_msg);
                        // The new day is sent unpadded, so day "08" requests "9", while month goes
                        // as the stored field.
                        task.executeOnExecutor(Executors.newCachedThreadPool(), year, month, (dayDay + 1) + "", "1");
                    }
                }
            }
        });

        // The fragments get their date and totals right after newInstance, before the pager
        // adapter is attached.
        refreshStaff(year, month, day);
        refreshStats(statInfo, year, month, day);
        //显示基本数据
        NoScrollViewPager viewPager = (NoScrollViewPager) ViewUtils.findView(rootView, R.id.vp);
        // Pads the month and day fields, so the month, year and day handlers from here on see
        // two-digit values.
        refreshViews();

        pagerAdapter = new StatPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        //不可滚动，只能够通过tab控制
        viewPager.setNoScroll(true);

        final CommonTabLayout mTabLayout   = (CommonTabLayout) ViewUtils.findView(rootView, R.id.tl_5);

        for (int i = 0; i < tabTitles.length; i++) {
            // The same image is used for the selected and unselected icon of every tab.
            tabEntities.add(new TabEntity(tabTitles[i], R.mipmap.dialog_loading_img, R.mipmap.dialog_loading_img));
        }
        mTabLayout.setTabData(tabEntities);
        mTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Tab position equals page index because tabTitles fixes the order of both the tab
                // list and the fragment list.
                viewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {
            }
        });


        viewPager.setCurrentItem(0);
    }

    /**
     * 内容适配器
     */
    private class StatPagerAdapter extends FragmentPagerAdapter {
        public StatPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Matches the tab count because each title in tabTitles adds exactly one fragment.
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }

    //查询指定日期的统计
    private static abstract class DayStatLoadTask extends BaseLoadingTask<String, BaseEntry<DayStatInfo>> {
        /**
         * Filled in doInBackground from params (year, month, day, flag) so that the result step
         * applies exactly the date that was requested.
         */
        protected String year, month, day;

        public DayStatLoadTask(Context context, int messageId, int errorMessageId) {
            super(context, messageId, errorMessageId);
        }

        @Override
        public BaseEntry<DayStatInfo> doInBackground(String... params) {
            BaseEntry<DayStatInfo> baseEntry = null;
            TradeFlowApi tradeFlowApi = new TradeFlowApiImpl();
            try {
                year = params[0];
                month = params[1];
                day = params[2];
                // No padding is added here; the date is joined as given, for example "2018-3-5".
                baseEntry = tradeFlowApi.getDayStats(year + "-" + month + "-" + day, params[3]);
            } catch (ExError error) {
                error.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return baseEntry;
        }
    }

    //查询并刷新日统计
    private class DayStatTask extends DayStatLoadTask {
        /**
         * Non-static so applyResult can write the activity's statInfo and date fields and refresh
         * its views.
         */
        public DayStatTask(Context context, int messageId, int errorMessageId) {
            super(context, messageId, errorMessageId);
        }

        @Override
        public void onResult(BaseEntry<DayStatInfo> dayStatTaskBaseEntry) {
            applyResult(dayStatTaskBaseEntry);
        }

        public void applyResult(BaseEntry<DayStatInfo> baseEntry) {
            // Any status other than "1" leaves the data and date unchanged and shows nothing.
            if (baseEntry.getStatus().equals("1")) {
                statInfo = baseEntry.getData();
                // The date shown is the one requested (the picker may change year and month).
                DayStatActivity.this.year = year;
                DayStatActivity.this.month = month;
                DayStatActivity.this.day = day;
                refreshViews();
                // Inside the task, year, month and day are the task's own unpadded fields. So the
                // fragments receive the date as requested, for example "3" and "5", while the
                // header shows "03月05日".
                refreshStaff(year, month, day);
                refreshStats(statInfo, year, month, day);
            }
        }
    }

}
