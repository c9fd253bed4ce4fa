package com.evrinor.web.activity;

import static com.evrinor.web.fragment.TabOrderFragmentTest.list;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.app.base.res.R;

import com.evrinor.web.AppHost;
import com.evrinor.web.StubServerRule;
import com.evrinor.web.fragment.TabOrderFragmentTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OrderCombDetailsActivityTest {

    static final String DETAIL = ",\"/api/Order/CombiningDetail\":{\"status\":\"1\",\"data\":{\"OrderNo\":\"N001\",\"Name\":\"张三\","
            + "\"Amount\":\"50\",\"Status\":\"已支付\",\"PayStatus\":1,"
            + "\"Bills\":[{\"Amount\":\"50\",\"Commission\":\"0.3\",\"PayChannelName\":\"银联\"}],"
            + "\"Flows\":[{\"Amount\":\"49.7\",\"FlowTypeName\":\"销售收入\",\"FlowNo\":\"F1\"}],"
            + "\"SaleFlows\":[{\"CommissionAmount\":\"1.2\",\"WithdrawCommissionAmount\":\"0.1\",\"CommissionFlowNo\":\"F2\",\"WithdrawCommissionFlowNo\":\"F3\"}]}}"
            + ",\"/api/Pay/Bills\":{\"status\":\"1\",\"data\":[{\"Amount\":\"50\",\"PayChannelPlatform\":\"2\",\"PayOperatorName\":\"张三\",\"PayOperator\":\"7\"}]}"
            + ",\"/api/Order/GetPaymentsFlow\":{\"status\":\"1\",\"data\":{\"FlowNo\":\"F1\",\"FlowType\":\"1\",\"FlowTypeName\":\"销售收入\","
            + "\"Amount\":\"49.7\",\"OrderId\":\"o1\",\"OriginNo\":\"N001\",\"Rate\":{\"BaseRate\":\"0.6%\",\"OffAmount\":\"\"}}}";

    @Rule
    public final StubServerRule server = new StubServerRule();

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void orderShowsItsBillsAndFlowsWhichOpenTheirDetails() throws Exception {
        Activity orders = TabOrderFragmentTest.openOrders(server, DETAIL);
        list(orders.findViewById(R.id.ptrlistview)).getChildAt(1).performClick();
        final Activity screen = AppHost.openNext();
        AppHost.until(() -> screen.findViewById(R.id.payRecordsLayout).isShown());
        assertEquals("o1", server.sent("/api/Order/CombiningDetail", "orderId"));
        assertEquals("1", server.sent("/api/Order/CombiningDetail", "type"));
        assertEquals("o1", server.sent("/api/Pay/Bills", "orderId"));
        assertEquals("张三", text(screen, R.id.nameView));
        assertEquals("50.00", text(screen, R.id.amountView));
        assertEquals(1, ((ListView) screen.findViewById(R.id.billsListView)).getAdapter().getCount());
        ListView records = (ListView) screen.findViewById(R.id.payRecordsListView);
        View record = records.getAdapter().getView(0, null, records);
        assertEquals("微信支付", ((TextView) record.findViewById(R.id.tv_channel)).getText().toString());
        assertEquals("张三(7)", ((TextView) record.findViewById(R.id.tv_payuser)).getText().toString());

        ListView saleFlows = (ListView) screen.findViewById(R.id.saleFlowsListView);
        saleFlows.getAdapter().getView(0, null, saleFlows).findViewById(R.id.withdrawCommissionAmountView).performClick();
        AppHost.until(() -> server.requests("/api/Order/GetPaymentsFlow").size() > 0);
        assertEquals("F3", server.sent("/api/Order/GetPaymentsFlow", "flowNo"));
        AppHost.openNext();

        ListView flows = (ListView) screen.findViewById(R.id.flowsListView);
        flows.getAdapter().getView(0, null, flows).performClick();
        Activity flow = AppHost.openNext();
        assertEquals("F1", server.sent("/api/Order/GetPaymentsFlow", "flowNo"));
        assertEquals("销售流水明细", text(flow, R.id.mTitleView));
        assertEquals("销售单", text(flow, R.id.originNoNameView));
        assertEquals(View.VISIBLE, flow.findViewById(R.id.baseRateLayout).getVisibility());
        assertEquals(View.GONE, flow.findViewById(R.id.offAmountLayout).getVisibility());

        flow.findViewById(R.id.originNoLayout).performClick();
        Intent origin = AppHost.nextStarted();
        assertEquals(OrderCombDetailsActivity.class.getName(), origin.getComponent().getClassName());
        assertEquals("o1", origin.getStringExtra("tag_orderid"));
    }
}
