/*
 * Shows one combined order and, below it, its payment records. onCreate reads the order id and
 * type from the intent and runs LoadDetailTask with both. On status "1" with data, showDetail
 * fills the header and up to three groups of rows. Only then does LoadBillsTask fetch the payments
 * by order id alone. The two requests therefore run in order, never side by side, and the payments
 * never appear for an order that failed to load.
 */
package com.evrinor.web.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.a.a.adapter.OrderChannelAdapter;
import cn.com.a.a.adapter.OrderCombBillsAdapter;
import cn.com.a.a.adapter.OrderCombFlowsAdapter;
import cn.com.a.a.adapter.OrderSaleCombFlowsAdapter;
import cn.com.app.base.res.AppResources;
import cn.com.johnson.lib.interfaces.ExError;

import com.squareup.picasso.Picasso;
import com.evrinor.dh.dialog.BaseLoadingTask;
import com.evrinor.web.api.MerchantApi;
import com.evrinor.web.api.impl.ApiClient;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.OrderBillsInfo;
import com.evrinor.web.model.ResponseModel.OrderCombDetailInfo;
import com.evrinor.web.util.ToastUtils;

import java.util.List;

/**
 * 订单详情: one combined order (/Order/CombiningDetail, by order id and type) with its payments
 * (/Pay/Bills). Opened from the order list, the trade flows and a flow's origin row. Each group of
 * rows is shown only when it has rows; a money flow opens its own detail.
 */
public class OrderCombDetailsActivity extends BaseActivity {

    /**
     * Kept in a field because LoadBillsTask, started later from LoadDetailTask's result, needs the
     * id again.
     */
    private String orderId;
    /**
     * Sent only with the detail request. The payment request takes the id alone.
     */
    private String type;

    private ImageView avatarView;
    private TextView nameView;
    private TextView amountView;
    private TextView statusView;
    private TextView orderNoView;
    private TextView productView;
    private TextView createTimeView;

    /**
     * Each group is a layout plus the list inside it. Only showDetail and LoadBillsTask make a
     * layout visible, so a group without rows keeps the visibility the layout gives it.
     */
    private View payRecordsLayout;
    private ListView payRecordsListView;
    private View billsLayout;
    private ListView billsListView;
    private View flowsLayout;
    private ListView flowsListView;
    private View saleFlowsLayout;
    private ListView saleFlowsListView;

    /**
     * @param type the order's type as the list gives it ("1" a sale, "2" a purchase); sent along
     *             with the id
     */
    public static void start(Context context, String orderId, String type) {
        Intent starter = new Intent(context, OrderCombDetailsActivity.class);
        starter.putExtra("tag_orderid", orderId);
        starter.putExtra("tag_type", type);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.layout.activity_ordercomb_details);
        setupWindow(false);

        orderId = getIntent().getStringExtra("tag_orderid");
        type = getIntent().getStringExtra("tag_type");

        avatarView = (ImageView) findViewById(AppResources.id.avatarView);
        nameView = (TextView) findViewById(AppResources.id.nameView);
        amountView = (TextView) findViewById(AppResources.id.amountView);
        statusView = (TextView) findViewById(AppResources.id.statusView);
        orderNoView = (TextView) findViewById(AppResources.id.orderNoView);
        productView = (TextView) findViewById(AppResources.id.productView);
        createTimeView = (TextView) findViewById(AppResources.id.createTimeView);
        payRecordsLayout = findViewById(AppResources.id.payRecordsLayout);
        payRecordsListView = (ListView) findViewById(AppResources.id.payRecordsListView);
        billsLayout = findViewById(AppResources.id.billsLayout);
        billsListView = (ListView) findViewById(AppResources.id.billsListView);
        flowsLayout = findViewById(AppResources.id.flowsLayout);
        flowsListView = (ListView) findViewById(AppResources.id.flowsListView);
        saleFlowsLayout = findViewById(AppResources.id.saleFlowsLayout);
        saleFlowsListView = (ListView) findViewById(AppResources.id.saleFlowsListView);

        // execute(orderId, type) arrives in doInBackground as params[0] and params[1], in that
        // order.
        new LoadDetailTask(this, AppResources.string.load_default_msg, AppResources.string.load_default_failed_msg)
                .execute(orderId, type);
    }

    private void showDetail(OrderCombDetailInfo detail) {
        // Without an avatar url, avatarView stays as the layout set it. With one, default_logo
        // shows until Picasso has loaded the picture.
        if (detail.getAvatar() != null && !detail.getAvatar().equals("")) {
            Picasso.get().load(detail.getAvatar()).placeholder(AppResources.drawable.default_logo).into(avatarView);
        }
        nameView.setText(detail.getName());
        // The raw text is set first, so it stays on screen when the number parse below fails.
        amountView.setText(detail.getAmount());
        // Like the order list: the amount is shown as money when it is a number.
        try {
            // For example, "12.5" parses and is handed to formatMoneyText. An empty string makes
            // Double.valueOf throw NumberFormatException and null makes it throw
            // NullPointerException. Both are caught, and the raw text stays.
            WebApplication.getInstance().formatMoneyText(amountView, Double.valueOf(detail.getAmount()));
        } catch (Exception e) {
        }
        statusView.setText(detail.getStatus());
        // Any pay status other than 1 is drawn red, and 1 is drawn gray. For example, 0 and 2 are
        // both red.
        if (detail.getPayStatus() != 1) {
            statusView.setTextColor(getResources().getColor(AppResources.color.txt_red));
        } else {
            statusView.setTextColor(getResources().getColor(AppResources.color.txt_gray));
        }
        orderNoView.setText(detail.getOrderNo());
        productView.setText(detail.getProduct());
        createTimeView.setText(detail.getCreateTime());

        // An adapter is made only for a non-empty group. A null list and an empty list both leave
        // the group's layout untouched.
        if (detail.getBills() != null && detail.getBills().size() > 0) {
            OrderCombBillsAdapter billsAdapter = new OrderCombBillsAdapter(this);
            billsAdapter.setData(detail.getBills());
            billsListView.setAdapter(billsAdapter);
            billsLayout.setVisibility(View.VISIBLE);
        }
        if (detail.getFlows() != null && detail.getFlows().size() > 0) {
            OrderCombFlowsAdapter flowsAdapter = new OrderCombFlowsAdapter(this);
            flowsAdapter.setData(detail.getFlows());
            flowsListView.setAdapter(flowsAdapter);
            flowsLayout.setVisibility(View.VISIBLE);
        }
        if (detail.getSaleFlows() != null && detail.getSaleFlows().size() > 0) {
            OrderSaleCombFlowsAdapter saleFlowsAdapter = new OrderSaleCombFlowsAdapter(this);
            saleFlowsAdapter.setData(detail.getSaleFlows());
            saleFlowsListView.setAdapter(saleFlowsAdapter);
            saleFlowsLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Loads the order; on success shows it and then asks for its payments.
     */
    private class LoadDetailTask extends BaseLoadingTask<String, BaseEntry<OrderCombDetailInfo>> {

        public LoadDetailTask(Context context, int loadingMessageId, int failedMessageId) {
            super(context, loadingMessageId, failedMessageId);
        }

        @Override
        public BaseEntry<OrderCombDetailInfo> doInBackground(String... params) {
            MerchantApi api = new ApiClient();
            try {
                return api.getOrderCombDetail(params[0], params[1]);
            } catch (ExError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Both exceptions are only logged, and null then becomes the task's result.
            return null;
        }

        @Override
        public void onResult(BaseEntry<OrderCombDetailInfo> result) {
            if (result.getStatus().equals("1") && result.getData() != null) {
                showDetail(result.getData());
                // Started only from a successful detail, and with the stored orderId rather than
                // the task's params.
                new LoadBillsTask(OrderCombDetailsActivity.this, AppResources.string.load_default_msg,
                        AppResources.string.load_default_failed_msg).execute(orderId);
            } else {
                // On a non-"1" status or a missing detail, only the server's msg is toasted. No
                // payments are requested.
                ToastUtils.showToast(OrderCombDetailsActivity.this, result.getMsg());
            }
        }
    }

    /**
     * The order's payments, all channels and scenes, shown quietly under the order.
     */
    private class LoadBillsTask extends BaseLoadingTask<String, BaseEntry<List<OrderBillsInfo>>> {

        public LoadBillsTask(Context context, int loadingMessageId, int failedMessageId) {
            // Unlike LoadDetailTask, this passes a fourth argument, false, to BaseLoadingTask.
            super(context, loadingMessageId, failedMessageId, false);
        }

        @Override
        public BaseEntry<List<OrderBillsInfo>> doInBackground(String... params) {
            MerchantApi api = new ApiClient();
            try {
                return api.getOrderBills(params[0], null, null, null);
            } catch (ExError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onResult(BaseEntry<List<OrderBillsInfo>> result) {
            // A failure, a non-"1" status or no rows leaves payRecordsLayout as it was, with no
            // toast. LoadDetailTask, by contrast, toasts the server's message.
            if (result.getStatus().equals("1") && result.getData() != null && result.getData().size() > 0) {
                // OrderChannelAdapter takes its rows in the constructor, while the adapters in
                // showDetail get theirs through setData.
                payRecordsListView.setAdapter(new OrderChannelAdapter(OrderCombDetailsActivity.this, result.getData()));
                payRecordsLayout.setVisibility(View.VISIBLE);
            }
        }
    }
}
