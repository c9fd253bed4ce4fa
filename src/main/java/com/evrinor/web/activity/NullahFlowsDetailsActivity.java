/*
 * Shows the details of one payment flow, which are fetched before the screen opens. start runs
 * FlowDetailResultTask with the given string, and its background step calls
 * ApiClient.getPaymentFlowDetail. When the returned status is "1", handleResult puts the data into
 * an Intent under "tag_data" and launches this activity. onCreate reads that same extra back,
 * fills the text views, and shows or hides the optional rows by flow type and rate fields. The
 * "tag_data" key is the only link between the two halves.
 */
package com.evrinor.web.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.com.app.lib.res.AppResources;
import cn.com.johnson.lib.interfaces.ExError;

import com.evrinor.dh.dialog.BaseLoadingTask;
import com.evrinor.web.api.MerchantApi;
import com.evrinor.web.api.impl.ApiClient;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.PaymentsFlowDetailInfo;
import com.evrinor.web.util.ToastUtils;
import com.evrinor.web.widget.CustomButtonTop;

import java.util.concurrent.Executors;

public class NullahFlowsDetailsActivity extends BaseActivity {
    private CustomButtonTop actionBar;

    /**
     * These are row containers that are shown or hidden as whole units, so each optional row's
     * label and value appear or disappear together.
     */
    private View originNoLayout;
    private View baseRateLayout;
    private View subsidiesRateLayout;
    private View settlementRateLayout;
    private View offAmountLayout;

    private TextView flowNoView;
    private TextView flowTypeNameView;
    private TextView amountView;
    private TextView channelNameView;
    private TextView aTimeView;
    private TextView operatorNameView;
    private TextView originNoView;

    private TextView baseRateView;
    private TextView subsidiesRateView;
    private TextView settlementRateView;
    private TextView offAmountView;

    private TextView originNoNameView;


    /**
     * Returns at once, and the screen opens later only if the request succeeds. Each call builds a
     * new cached thread pool to run the task, and the string becomes the task's first parameter.
     */
    public static void start(Context context, String flowType) {
        new FlowDetailResultTask(context, AppResources.string.load_default_msg,
                AppResources.string.load_default_failed_msg, true)
                .executeOnExecutor(Executors.newCachedThreadPool(), flowType);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.layout.activity_nullahflows_details);

        actionBar = (CustomButtonTop) this.findViewById(AppResources.id.action_bar);

        originNoLayout = this.findViewById(AppResources.id.originNoLayout);
        baseRateLayout = this.findViewById(AppResources.id.baseRateLayout);
        subsidiesRateLayout = this.findViewById(AppResources.id.subsidiesRateLayout);
        settlementRateLayout = this.findViewById(AppResources.id.settlementRateLayout);
        offAmountLayout = this.findViewById(AppResources.id.offAmountLayout);

        flowNoView = (TextView) this.findViewById(AppResources.id.flowNoView);
        flowTypeNameView = (TextView) this.findViewById(AppResources.id.flowTypeNameView);
        amountView = (TextView) this.findViewById(AppResources.id.amountView);
        channelNameView = (TextView) this.findViewById(AppResources.id.channelNameView);
        aTimeView = (TextView) this.findViewById(AppResources.id.aTimeView);
        operatorNameView = (TextView) this.findViewById(AppResources.id.operatorNameView);
        originNoView = (TextView) this.findViewById(AppResources.id.originNoView);

        baseRateView = (TextView) this.findViewById(AppResources.id.baseRateView);
        subsidiesRateView = (TextView) this.findViewById(AppResources.id.subsidiesRateView);
        settlementRateView = (TextView) this.findViewById(AppResources.id.settlementRateView);
        offAmountView = (TextView) this.findViewById(AppResources.id.offAmountView);

        originNoNameView = (TextView) this.findViewById(AppResources.id.originNoNameView);


        // Reads the object that handleResult stored under "tag_data". A launch that did not go
        // through start has no such extra.
        final PaymentsFlowDetailInfo detail = (PaymentsFlowDetailInfo) getIntent().getSerializableExtra(
                "tag_data");
        // Finishing here keeps an unfilled layout from showing. The return is needed because
        // finish does not stop the rest of onCreate.
        if (detail == null) {
            this.finish();
            return;
        }


        flowNoView.setText(detail.getFlowNo());
        flowTypeNameView.setText(detail.getFlowTypeName());
        amountView.setText(detail.getAmount());
        channelNameView.setText(detail.getChannelName());
        aTimeView.setText(detail.getATime());
        operatorNameView.setText(detail.getOperatorName());


        // Type "1" gets the sales-flow title and type "2" the purchase-flow title. Any other type
        // keeps whatever title the layout gives the action bar.
        if (detail.getFlowType().equals("1")) {
            actionBar.setTitle("销售流水明细");
        }
        if (detail.getFlowType().equals("2")) {
            actionBar.setTitle("采购流水明细");
        }


        // Only types "1" and "2" have an origin-document row, which links to the order screen; for
        // every other type the row is hidden.
        if (detail.getFlowType().equals("1") || detail.getFlowType().equals("2")) {
            originNoLayout.setVisibility(View.VISIBLE);
            // The row is first made visible and then hidden here when there is no order id, so it
            // can be hidden even for types 1 and 2. The listener below is still attached, but it
            // cannot be tapped while the row is gone.
            if (detail.getOrderId() == null) {
                originNoLayout.setVisibility(View.GONE);
            }
            originNoLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The order id and flow type are read from the captured final detail when the
                    // row is tapped.
                    OrderCombDetailsActivity.start(NullahFlowsDetailsActivity.this, detail.getOrderId(),
                            detail.getFlowType());
                }
            });

            originNoView.setText(detail.getOriginNo());

            // The label beside the origin number reads sales order for type 1 and purchase order
            // for type 2.
            if (detail.getFlowType().equals("1")) {
                originNoNameView.setText("销售单");
            }
            if (detail.getFlowType().equals("2")) {
                originNoNameView.setText("采购单");
            }
        } else {
            originNoLayout.setVisibility(View.GONE);
        }

        // Each rate row is shown only when its string is non-null and non-empty; for example, a
        // base rate of "" hides baseRateLayout. When the whole rate object is null, none of the
        // four rows is touched, so they keep the visibility the layout gives them.
        if (detail.getRate() != null) {
            if (detail.getRate().getBaseRate() != null && !detail.getRate().getBaseRate().equals("")) {
                baseRateLayout.setVisibility(View.VISIBLE);
                baseRateView.setText(detail.getRate().getBaseRate());
            } else {
                baseRateLayout.setVisibility(View.GONE);
            }

            if (detail.getRate().getOffAmount() != null && !detail.getRate().getOffAmount().equals("")) {
                offAmountLayout.setVisibility(View.VISIBLE);
                offAmountView.setText(detail.getRate().getOffAmount());
            } else {
                offAmountLayout.setVisibility(View.GONE);
            }

            if (detail.getRate().getSettlementRate() != null && !detail.getRate().getSettlementRate().equals("")) {
                settlementRateLayout.setVisibility(View.VISIBLE);
                settlementRateView.setText(detail.getRate().getSettlementRate());
            } else {
                settlementRateLayout.setVisibility(View.GONE);
            }

            if (detail.getRate().getSubsidiesRate() != null && !detail.getRate().getSubsidiesRate().equals("")) {
                subsidiesRateLayout.setVisibility(View.VISIBLE);
                subsidiesRateView.setText(detail.getRate().getSubsidiesRate());
            } else {
                subsidiesRateLayout.setVisibility(View.GONE);
            }

        }

    }

    /** Loads the flow detail in the background; returns null when the request fails. */
    public abstract static class FlowDetailTask extends
            BaseLoadingTask<String, BaseEntry<PaymentsFlowDetailInfo>> {

        public FlowDetailTask(Context context, int loadingMessageId, int loadFailMessageId,
                              boolean isShowLoading) {
            super(context, loadingMessageId, loadFailMessageId, isShowLoading);
        }

        /**
         * Runs off the main thread, and params[0] is the string passed to start. ExError and every
         * other exception are printed and turned into a null result.
         */
        @Override
        public BaseEntry<PaymentsFlowDetailInfo> doInBackground(String... params) {
            MerchantApi merchantApi = new ApiClient();
            try {
                return merchantApi.getPaymentFlowDetail(params[0]);
            } catch (ExError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached only after a caught exception, so failure shows up to onResult as a null
            // entry.
            return null;
        }
    }

    /** Opens the detail screen on success, otherwise shows the server message. */
    public static class FlowDetailResultTask extends FlowDetailTask {

        public FlowDetailResultTask(Context context, int loadingMessageId, int loadFailMessageId,
                                    boolean isShowLoading) {
            super(context, loadingMessageId, loadFailMessageId, isShowLoading);
        }


        @Override
        public void onResult(BaseEntry<PaymentsFlowDetailInfo> entry) {
            handleResult(entry);
        }

        /**
         * Status "1" means success and opens the detail screen. Any other status shows the entry's
         * message as a toast instead.
         */
        public void handleResult(BaseEntry<PaymentsFlowDetailInfo> entry) {
            if (entry.getStatus().equals("1")) {
                Intent intent = new Intent(context, NullahFlowsDetailsActivity.class);
                // CLEAR_TOP means that if this activity is already in the task, the activities
                // above it are cleared, so repeated opens do not pile up copies.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // This key must match the one onCreate reads, or the new screen finishes
                // immediately.
                intent.putExtra("tag_data", entry.getData());
                context.startActivity(intent);
            } else {
                ToastUtils.showToast(context, entry.getMsg());
            }
        }
    }


}
