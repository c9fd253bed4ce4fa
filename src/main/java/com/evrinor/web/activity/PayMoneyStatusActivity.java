/*
 * Shows the outcome of a payment: waiting, paid or failed. onCreate shows the amount. It then
 * either starts QueryPayStatusTask or, when there is no pay info or no query was asked for, shows
 * a submitted state at once. The task loops, sleeping and querying, and publishes each answer to
 * onProgressUpdate. The first paid or failed answer sets the shared settled flag, which ends the
 * loop and makes later answers ignored. onDestroy cancels the task, and onPostExecute shows a
 * still-confirming message when no final answer came.
 */
package com.evrinor.web.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.com.app.base.res.R;
import cn.com.johnson.lib.interfaces.ExError;
import cn.com.johnson.lib.until.AsyncTask;

import com.evrinor.web.api.MerchantApi;
import com.evrinor.web.api.impl.ApiClient;
import com.evrinor.web.model.ResponseModel.AppPayInfo;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.RechargeOrderInfo;

import java.util.concurrent.Executors;

/**
 * 支付结果: the pay status of an order just paid. It asks the server for the order's result
 * (/order/GetRechargeOrderInfo with the order id and pay number) every three seconds for up to a
 * minute. OrderStatus 0 is still being paid, 1 paid, anything else failed. 完成 goes back to the
 * main screen.
 */
public class PayMoneyStatusActivity extends BaseActivity {

    /**
     * The first query waits 1000 ms and each later one waits this long. For example, 20 tries
     * sleep 1 + 19 × 3 = 58 seconds, plus the time the requests take.
     */
    private static final int QUERY_INTERVAL_MS = 3000;
    private static final int QUERY_TIMES = 20;

    private AppPayInfo payInfo;
    /**
     * Read from the intent. When true, showPaid leaves the arrival rows hidden.
     */
    private boolean business;

    private View loadingView;
    private TextView statusView;
    private TextView moneyView;
    private TextView tipView;
    private View arriveLayout;
    private TextView arriveAmountView;
    private TextView arriveTimeView;
    private TextView arriveCardView;
    /**
     * Held so onDestroy can cancel it. It stays null when no query was started.
     */
    private QueryPayStatusTask queryTask;

    public static void start(Context context, AppPayInfo payInfo) {
        // Short form: query the server, and treat the payment as one to the shop's own card.
        start(context, payInfo, true, false);
    }

    /**
     * @param query    ask the server for the result; without it the payment is shown as handed
     *                 over
     * @param business a payment to a partner merchant: the money does not arrive on the shop's own
     *                 card, so no arrival is shown
     */
    public static void start(Context context, AppPayInfo payInfo, boolean query, boolean business) {
        Intent intent = new Intent(context, PayMoneyStatusActivity.class);
        intent.putExtra("tag_data", payInfo);
        intent.putExtra("tag_query", query);
        intent.putExtra("tag_business", business);
        // A context that is not an Activity has no task to start into, so the new activity needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_money_status);
        setupWindow(false);

        payInfo = (AppPayInfo) getIntent().getSerializableExtra("tag_data");
        business = getIntent().getBooleanExtra("tag_business", false);

        loadingView = findViewById(R.id.loadingView);
        statusView = (TextView) findViewById(R.id.statusView);
        moneyView = (TextView) findViewById(R.id.moneyView);
        tipView = (TextView) findViewById(R.id.tipView);
        arriveLayout = findViewById(R.id.arriveLayout);
        arriveAmountView = (TextView) findViewById(R.id.arriveAmountView);
        arriveTimeView = (TextView) findViewById(R.id.arriveTimeView);
        arriveCardView = (TextView) findViewById(R.id.arriveCardView);

        if (payInfo != null) {
            // %.2f always shows two decimals; for example, 12.5 shows as ¥12.50.
            moneyView.setText(String.format("¥%.2f", payInfo.getAmount()));
        }

        findViewById(R.id.doneBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainTabActivity.start(PayMoneyStatusActivity.this);
                finish();
            }
        });

        // The default of true matches the short start. Without pay info there is nothing to query,
        // so the submitted state is shown instead.
        if (payInfo != null && getIntent().getBooleanExtra("tag_query", true)) {
            showWaiting();
            queryTask = new QueryPayStatusTask();
            queryTask.executeOnExecutor(Executors.newCachedThreadPool(), payInfo);
        } else {
            showResult("支付已提交", R.color.pay_status_waiting, "支付结果请稍后在交易记录中查看");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The loop checks isCancelled before each try and returns when its sleep is interrupted.
        // So cancelling stops further queries once the screen is gone.
        if (queryTask != null) {
            queryTask.cancel(true);
            queryTask = null;
        }
    }

    private void showWaiting() {
        loadingView.setVisibility(View.VISIBLE);
        statusView.setText("支付处理中");
        statusView.setTextColor(getResources().getColor(R.color.pay_status_waiting));
        tipView.setText("正在确认支付结果，请稍候");
    }

    private void showResult(String status, int colorId, String tip) {
        loadingView.setVisibility(View.GONE);
        statusView.setText(status);
        statusView.setTextColor(getResources().getColor(colorId));
        tipView.setText(tip);
    }

    private void showPaid(RechargeOrderInfo order) {
        showResult("支付成功", R.color.pay_status_success, "");
        // The empty tip is hidden too, so no blank line is left between the status and the arrival
        // rows.
        tipView.setVisibility(View.GONE);
        // Arrival rows are shown only for the shop's own card. Business payments leave
        // arriveLayout as the layout set it.
        if (!business) {
            arriveLayout.setVisibility(View.VISIBLE);
            arriveAmountView.setText(String.format("¥%.2f", order.getArriveAmount()));
            arriveTimeView.setText(order.getArriveTime() != null ? order.getArriveTime() : "");
            arriveCardView.setText(order.getWithdrawCard() != null ? order.getWithdrawCard() : "");
        }
    }

    /**
     * Publishes each answer; stops at the first settled one, on cancel, or after QUERY_TIMES
     * answers.
     */
    private class QueryPayStatusTask extends AsyncTask<AppPayInfo, BaseEntry<RechargeOrderInfo>, Boolean> {

        /**
         * Written from onProgressUpdate and read by the loop in doInBackground, which run on
         * different threads. volatile makes the write visible to the loop.
         */
        private volatile boolean settled;

        @Override
        protected Boolean doInBackground(AppPayInfo... params) {
            MerchantApi api = new ApiClient();
            // A final answer may be published while the next query is already in flight, so the
            // loop can publish once more after settling. onProgressUpdate drops such late answers.
            for (int i = 0; i < QUERY_TIMES && !settled && !isCancelled(); i++) {
                try {
                    // The first query comes after 1 second and the rest come 3 seconds apart.
                    Thread.sleep(i == 0 ? 1000 : QUERY_INTERVAL_MS);
                } catch (InterruptedException e) {
                    return settled;
                }
                try {
                    // A failed request publishes nothing and still uses up one of the QUERY_TIMES
                    // tries. The loop simply asks again at the next interval.
                    publishProgress(api.getRechargeOrder(params[0].getOrderId(), params[0].getPayNo()));
                } catch (ExError exError) {
                    exError.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return settled;
        }

        @Override
        protected void onProgressUpdate(BaseEntry<RechargeOrderInfo>[] values) {
            BaseEntry<RechargeOrderInfo> entry = values[0];
            // A null entry, a non-"1" status or missing data counts as no answer yet, and a later
            // query may still settle it.
            if (settled || entry == null || !entry.getStatus().equals("1") || entry.getData() == null) {
                return;
            }
            int orderStatus = entry.getData().getOrderStatus();
            // OrderStatus 0 is ignored so polling goes on. For example, 2 shows 支付失败 with the
            // server's msg, or the default tip when msg is null or empty.
            if (orderStatus == 1) {
                settled = true;
                showPaid(entry.getData());
            } else if (orderStatus != 0) {
                settled = true;
                showResult("支付失败", R.color.pay_status_failed, entry.getMsg() != null && !entry.getMsg().equals("") ? entry.getMsg() : "订单未支付成功，请重新付款");
            }
        }

        @Override
        protected void onPostExecute(Boolean done) {
            // Reached after all tries or an interrupted sleep. If settled is still false, no
            // answer was final, and the screen stops waiting.
            if (!settled && !isCancelled()) {
                showResult("支付结果确认中", R.color.pay_status_waiting, "暂未查到支付结果，请稍后在交易记录中查看");
            }
        }
    }
}
