/*
 * Shows two money figures for the current day. refresh reads the signed-in user from the
 * application, formats today's date, and runs a background task that asks the merchant API for
 * that shop's daily statistics. When the response has status "1" and data, each amount string is
 * parsed and handed to the application's money formatter for its TextView. The two TextViews are
 * found once in init and written only from onResult.
 */
package com.evrinor.web.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.app.base.res.AppResources;
import cn.com.johnson.lib.interfaces.ExError;

import com.evrinor.dh.dialog.BaseLoadingTask;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.api.MerchantApi;
import com.evrinor.web.api.impl.ApiClient;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.StatisticByDayInfo;
import com.evrinor.web.model.ResponseModel.user.UserDetailInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Executors;

/**
 * 首页顶部的今日统计：今日销售额和今日采购额，由 refresh() 向服务器取当天的店铺统计。
 */
public class IndexTopStatisticWidget extends LinearLayout {

    private TextView salesAmountView;
    private TextView purchaseAmountView;

    public IndexTopStatisticWidget(Context context) {
        super(context);
        init(context);
    }

    public IndexTopStatisticWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        LayoutInflater.from(context).inflate(AppResources.layout.widget_index_top_statistic, this, true);
        salesAmountView = (TextView) findViewById(AppResources.id.todaySalesAmountView);
        purchaseAmountView = (TextView) findViewById(AppResources.id.todayPurchaseAmountView);
    }

    /**
     * Loads today's figures of the signed-in shop. Does nothing until the user details are known.
     */
    public void refresh() {
        // Without user details there is no shop id to ask for, so the views keep their current
        // text.
        UserDetailInfo user = WebApplication.getInstance().getUserDetailInfo();
        if (user == null) {
            return;
        }
        // The date uses the device's default time zone, so "today" is the local day; the fixed
        // locale keeps the digits in the yyyyMMdd pattern.
        String today = new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date());
        // Concatenating with "" turns the numeric shop id into a string; the argument order, shop
        // id then date, matches params[0] and params[1] in doInBackground.
        new TodayStatisticTask(getContext()).executeOnExecutor(Executors.newCachedThreadPool(),
                user.getShopId() + "", today);
    }

    private void showAmount(TextView view, String amount) {
        // Null or unparsable amounts are shown as 0: "12.5" becomes 12.5, while "abc" prints a
        // stack trace and leaves 0.
        double money = 0;
        if (amount != null) {
            try {
                money = Double.parseDouble(amount);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        WebApplication.getInstance().formatMoneyText(view, money);
    }

    private class TodayStatisticTask extends BaseLoadingTask<String, BaseEntry<StatisticByDayInfo>> {

        TodayStatisticTask(Context context) {
            // Passes the default loading and failure message resources to BaseLoadingTask.
            super(context, AppResources.string.load_default_msg, AppResources.string.load_default_failed_msg, false);
        }

        /**
         * params: shop id, date as yyyyMMdd.
         */
        @Override
        public BaseEntry<StatisticByDayInfo> doInBackground(String... params) {
            // Any exception from the API call, ExError or otherwise, is printed and becomes a null
            // result.
            MerchantApi api = new ApiClient();
            try {
                return api.getDailyStatistics(params[0], params[1]);
            } catch (ExError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onResult(BaseEntry<StatisticByDayInfo> result) {
            // Only status "1" with non-null data updates the views; any other response leaves the
            // previous figures on screen.
            if (result.getStatus().equals("1") && result.getData() != null) {
                showAmount(salesAmountView, result.getData().getSalesAmount());
                showAmount(purchaseAmountView, result.getData().getPurchaseAmount());
            }
        }
    }
}
