/*
 * Inflates a vertical block of four TextViews and fills them with profit amounts passed in as
 * strings. Nothing is fetched or computed here; callers push values through setDate, and the text
 * is shown as given except for the zero fallback.
 */
package com.evrinor.web.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.app.base.res.AppResources;

/**
 * 个人收益概览：累计收益、今日收益、昨日收益、可提现余额。
 */
public class PersonStatisticWidget extends LinearLayout {

    private TextView totalProfitView;
    private TextView todayProfitView;
    private TextView yesterdayProfitView;
    private TextView profitBalanceView;

    public PersonStatisticWidget(Context context) {
        super(context);
        init(context);
    }

    public PersonStatisticWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(AppResources.layout.widget_person_statistic, this, true);
        totalProfitView = (TextView) findViewById(AppResources.id.statTotalProfitView);
        todayProfitView = (TextView) findViewById(AppResources.id.statTodayProfitView);
        yesterdayProfitView = (TextView) findViewById(AppResources.id.statYesterdayProfitView);
        profitBalanceView = (TextView) findViewById(AppResources.id.statProfitBalanceView);
    }

    /**
     * The amounts as the server formats them; null shows "0.00".
     */
    public void setDate(String totalProfit, String todayProfit, String yesterdayProfit, String profitBalance) {
        // The arguments map in order to total, today, yesterday and balance; nothing is parsed or
        // rounded, so "12.5" shows as "12.5".
        totalProfitView.setText(orZero(totalProfit));
        todayProfitView.setText(orZero(todayProfit));
        yesterdayProfitView.setText(orZero(yesterdayProfit));
        profitBalanceView.setText(orZero(profitBalance));
    }

    private static String orZero(String amount) {
        // Both null and the empty string become "0.00"; text made of spaces is kept as it is.
        return amount == null || amount.equals("") ? "0.00" : amount;
    }
}
