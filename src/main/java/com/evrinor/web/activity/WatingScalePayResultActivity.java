/*
 * Shows a waiting screen after a payment while two background tasks run side by side. One polls
 * the order's payment status every five seconds, and the other counts down from 60 seconds.
 * start() passes a Receipt under "tag_data"; onCreate fills the amount and fee text from it and
 * starts both tasks, each on a new cached thread pool. The poll stops itself once it sees a paid
 * status. If the countdown reaches zero with no success shown, it stops the poll and shows
 * failure. onDestroy ends both loops through the destroyed flag and queryTask.stop().
 */
package com.evrinor.web.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.com.app.core.res.AppResources;
import cn.com.johnson.lib.interfaces.ExError;
import cn.com.johnson.lib.until.AsyncTask;

import com.evrinor.web.api.MerchantApi;
import com.evrinor.web.api.impl.ApiClient;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.OrderInfo;
import com.evrinor.web.model.ResponseModel.Receipt;

import java.util.concurrent.Executors;

public class WatingScalePayResultActivity extends BaseActivity {

    private OrderInfo orderInfo;

    private TextView waitingTimeText;
    private TextView resultText;
    private TextView moneyText;
    private TextView poundageText;
    private QueryPayStatusTask queryTask = null;
    /**
     * This flag is written in onDestroy and read by the countdown's background loop, which is why
     * it is volatile.
     */
    private volatile boolean destroyed = false;

    private View confirmView;
    private View loadingLayout;
    Receipt receipt;

    public static void start(Context context, Receipt receipt) {
        Intent starter = new Intent(context, WatingScalePayResultActivity.class);
        starter.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        starter.putExtra("tag_data", receipt);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(AppResources.layout.activity_watingscalepay);
        receipt = (Receipt) getIntent().getSerializableExtra("tag_data");
        if (receipt !=  null ) {
        orderInfo = receipt.getOrderinfo();
        }
        confirmView = this.findViewById(AppResources.id.confireView);
        loadingLayout = this.findViewById(AppResources.id.loadingLayoutView);
        waitingTimeText = (TextView) this.findViewById(AppResources.id.watingtimeView);
        resultText = (TextView) this.findViewById(AppResources.id.resultView);
        moneyText = (TextView) this.findViewById(AppResources.id.moneyView);
        poundageText = (TextView) this.findViewById(AppResources.id.poundageView);
        // Because orderInfo is only set when receipt is non-null, this check also guards the
        // receipt calls below.
        if (orderInfo != null) {
            // Scheme 2 shows the fee breakdown; any other scheme shows that the seller pays the
            // fee. The total adds the commission in either case. Example: money 100 and commission
            // 0.6 give "订单金额:100.00+手续费:0.60" and "¥100.60元".
            if (receipt.getCommissionScheme() == 2) {
                poundageText.setVisibility(View.VISIBLE);
                poundageText.setText(String.format("订单金额:%.2f+手续费:%.2f",
                        receipt.getMoney(), receipt.getAppPayInfo().getPayCommission()));
            } else {
                poundageText.setText("卖家出手续费");
            }
            moneyText.setText(String.format("¥%.2f", receipt.getMoney() + receipt.getAppPayInfo().getPayCommission()) + "元");
        }
        // queryTask is kept in a field so that onDestroy and the countdown can stop it. The
        // countdown task is not stored because the destroyed flag ends it.
        queryTask = new QueryPayStatusTask();
        queryTask.executeOnExecutor(Executors.newCachedThreadPool());

        new CountdownTask().executeOnExecutor(Executors.newCachedThreadPool());

        this.confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private class QueryPayStatusTask extends AsyncTask<Void, BaseEntry<OrderInfo>, Void> {

        /**
         * stop() sets this flag, and the loop checks it only at the top of each round, so polling
         * ends after the current request and sleep finish.
         */
        private Boolean cancelled = false;

        public void stop() {
            cancelled = true;
        }

        @Override
        protected Void doInBackground(Void... params) {
            MerchantApi api = new ApiClient();

            // poll the order every five seconds until stopped
            while(!cancelled) {
                try {
                    BaseEntry<OrderInfo> orderResponse = api.getOrderDetail(orderInfo.getOrderId());
                    this.publishProgress(orderResponse);
                } catch (ExError exError) {
                    exError.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    Thread.sleep(5 * 1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(BaseEntry<OrderInfo>[] values) {
            updatePayStatus(values);
        }

        /**
         * Only a response with status "1" and payStatus 1 changes the screen: it shows success,
         * hides the loading layout and stops polling. A null or unpaid response leaves the screen
         * unchanged, and polling goes on.
         */
        protected void updatePayStatus(BaseEntry<OrderInfo>... values) {
            super.onProgressUpdate(values);

            BaseEntry<OrderInfo> orderInfo = values[0];

            if (orderInfo != null) {
                if (orderInfo.getStatus().equals("1")) {
                    if (orderInfo.getData().getPayStatus() == 1) {
                        resultText.setText("支付成功");
                        resultText.setTextColor(getResources().getColor(AppResources.color.maincolor));
                        Drawable drawable = getResources().getDrawable(AppResources.drawable.paysuccess2);
                        // setCompoundDrawables draws using the drawable's own bounds, so these
                        // must be set first or the icon will not appear.
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        resultText.setCompoundDrawables(null, drawable, null, null);
                        loadingLayout.setVisibility(View.GONE);
                        this.stop();
                    }
                }


            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;

        if (queryTask != null) {
            queryTask.stop();
            queryTask = null;
        }
    }

    private class CountdownTask extends AsyncTask<Void, Integer, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            // The loop counts from 60 down to 0, which is 61 updates about one second apart. It
            // ends early once the activity is destroyed.
            for(int i = 60; i >= 0 && !destroyed; i -- ){
                this.publishProgress(i);
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(Integer[] values) {
            updateCountdown(values);
        }

        protected void updateCountdown(Integer... values) {
            super.onProgressUpdate(values);
            int countdown = values[0];
            waitingTimeText.setText(countdown + "秒");
            // The result text is the only state shared with the poll task, so the countdown reads
            // it to tell whether success was already shown. If not, it stops polling and shows the
            // timeout failure.
            if (countdown == 0) {
                if (!resultText.getText().equals("支付成功")) {
                    if (queryTask != null) {
                        queryTask.stop();
                    }
                    resultText.setText("支付失败");
                    resultText.setTextColor(getResources().getColor(AppResources.color.orangecolor));
                    loadingLayout.setVisibility(View.GONE);
                    Drawable drawable = getResources().getDrawable(AppResources.drawable.paytimeout);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    resultText.setCompoundDrawables(null, drawable, null, null);
                }
            }
        }
    }
}
