/*
 * Shows the accounts tab: a pull-to-refresh order list under a header with today's amount.
 * initViews configures the list from orderType. When orderType is 1, it fetches user details,
 * caches them in WebApplication, sets the amount label, loads today's statistics for the shop and
 * refreshes the list. The first time the tab becomes visible, and only if details are already
 * cached, one more details fetch runs through the same path.
 */
package com.evrinor.web.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.app.base.res.R;
import cn.com.johnson.lib.interfaces.ExError;
import cn.com.johnson.lib.until.AsyncTask;

import com.evrinor.dh.dialog.BaseLoadingTask;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.api.AppUserApi;
import com.evrinor.web.api.MerchantApi;
import com.evrinor.web.api.impl.ApiClient;
import com.evrinor.web.api.impl.UserApiImpl;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.StatisticByDayInfo;
import com.evrinor.web.model.ResponseModel.user.UserDetailInfo;
import com.evrinor.web.widget.ptrlistview.OrderCombPtrListView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 *账目Fragment
 */
public class TabOrderFragment extends Fragment {
    private TextView balanceView;
    private TextView amountTypeView;
    private OrderCombPtrListView listView;
    /**
     * 1 by default. It is read in setupListView when the view is created, and in
     * LoadStatisticTask, where 2 selects the sales amount and any other value the purchase amount.
     */
    public int orderType = 1;
    /**
     * Limits the visibility-triggered details fetch to once per fragment instance.
     */
    private Boolean loaded = false;
    private View topLayout;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view=(View) inflater.inflate(R.layout.fragment_tab_order, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser && !loaded && WebApplication.getInstance().getUserDetailInfo() != null)
        {
            LoadUserDetailTask task = new LoadUserDetailTask();
            task.execute();
            loaded = true;
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        System.out.println("onResume!!");
    }

    private void initViews(View view){
        balanceView = (TextView) view.findViewById(R.id.balanceView);
        amountTypeView = (TextView) view.findViewById(R.id.amountTypeView);
        listView = (OrderCombPtrListView) view.findViewById(R.id.ptrlistview);
        topLayout = view.findViewById(R.id.topLayout);
        setupListView();

        bindEvents();
    }

    private void setupListView()
    {
        listView.setIsTx(orderType);
        listView.setTopView(topLayout);
        // Only orderType 1 fetches details during setup; other types rely on setUserVisibleHint.
        if(orderType == 1) {
            LoadUserDetailTask task = new LoadUserDetailTask();
            task.execute();
        }
    }

    private void bindEvents(){

    }

    private void loadStatistics()
    {
        Date currDate = new Date();

        // Eight digits: year, month, day, taken in the device's default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        String searchDate = sdf.format(currDate);

        if(WebApplication.getInstance().getUserDetailInfo() != null)
        {
            LoadStatisticTask task = new LoadStatisticTask(getActivity(), R.string.load_default_msg, R.string.load_default_failed_msg);
            // The shop id as a string goes first and the date second, matching the indexes read in
            // doInBackground.
            task.execute(WebApplication.getInstance().getUserDetailInfo().getShopId() + "", searchDate);
        }
    }

    private class LoadStatisticTask extends BaseLoadingTask<String, BaseEntry<StatisticByDayInfo>> {

        public LoadStatisticTask(Context context, int loadingMsgResId, int errorMsgResId) {
            super(context, loadingMsgResId, errorMsgResId, false);
        }

        @Override
        public BaseEntry<StatisticByDayInfo> doInBackground(String... updateUserInfoParameters) {
            MerchantApi api = new ApiClient();
            BaseEntry<StatisticByDayInfo> result = null;
            try {
                result = api.getDailyStatistics(updateUserInfoParameters[0], updateUserInfoParameters[1]);
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return result;
        }

        @Override
        public void onResult(BaseEntry<StatisticByDayInfo> result) {
            if(result.getStatus().equals("1") ) {
                // The pattern gives at least one integer digit and exactly two decimals: 0.5
                // becomes "0.50" and 12.345 becomes "12.35".
                DecimalFormat formatMoney = new DecimalFormat("######0.00");
                double money = 0;

                if(orderType == 2) {
                    // The amount arrives as a string and is parsed to a double.
                    money = Double.parseDouble(result.getData().getSalesAmount());
                }else {
                    money = Double.parseDouble(result.getData().getPurchaseAmount());
                }

                balanceView.setText(formatMoney.format(money));
                // The plain text set above is then passed, with the raw amount, to formatMoneyText
                // for the same view.
                WebApplication.getInstance().formatMoneyText(balanceView, money);
            }
        }
    }

    /**
     * A plain AsyncTask, so unlike LoadStatisticTask it shows no loading message.
     */
    private class LoadUserDetailTask extends AsyncTask<Void, Void, BaseEntry<UserDetailInfo>> {

        public LoadUserDetailTask() {

        }

        @Override
        protected BaseEntry<UserDetailInfo> doInBackground(Void... voids) {
            AppUserApi api = new UserApiImpl();
            BaseEntry<UserDetailInfo> result = null;
            try {
                result = api.getUserDetail();
            } catch (ExError ex) {
                ex.printStackTrace();
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            return result;

        }

        @Override
        protected void onPostExecute(BaseEntry<UserDetailInfo> result) {
            super.onPostExecute(result);

            // A failed fetch returns null, and this check skips the update.
            if(result != null && result.getStatus().equals("1")) {

                WebApplication.getInstance().setUserDetailInfo(result.getData());
                if (WebApplication.getInstance().getUserDetailInfo() != null){
                    amountTypeView.setText("今日收款");
                    loadStatistics();
                }

                // The list refreshes only after a successful details fetch.
                listView.refresh();
            }
        }
    }
}
