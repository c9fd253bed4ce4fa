/*
 * Drives the combined-order detail screen under Robolectric against a stubbed server. It opens the
 * order list through TabOrderFragmentTest.openOrders with canned answers for the detail, bill and
 * flow endpoints, taps a row, and checks both what the screen shows and the parameters the server
 * received. It then follows the sale-flow and flow rows to their detail screens and from there to
 * an order screen. The steps must run in this order, because each one acts on the activity the
 * previous tap opened.
 */
package com.evrinor.web.activity;

import static com.evrinor.web.ScreenKit.*;
import static com.evrinor.web.ShopTab.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;
import android.widget.*;

import cn.com.app.base.res.R;

import com.evrinor.web.*;
import com.evrinor.web.fragment.TabOrderFragmentTest;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OrderCombDetailsActivityTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    @Test
    public void orderShowsItsBillsAndFlowsWhichOpenTheirDetails() throws Exception {
        // The detail answer carries one bill, one flow numbered F1 and one sale flow numbered F3,
        // so each of the three lists has exactly one row to tap later.
        Activity orders = TabOrderFragmentTest.openOrders(server, ok("/Order/CombiningDetail", "{'Name':'张三','Amount':'50','Bills':[{}],"
                + "'Flows':[{'FlowNo':'F1'}],'SaleFlows':[{'WithdrawCommissionFlowNo':'F3'}]}"),
                ok("/Pay/Bills", "[{'PayChannelPlatform':'2','PayOperatorName':'张三','PayOperator':'7'}]"),
                ok("/Order/GetPaymentsFlow", "{'FlowType':'1','OrderId':'o1','Rate':{'BaseRate':'0.6%'}}"));
        // Tapping the second child of the order list opens the combined detail for the order the
        // server then receives as o1, with type 1.
        list(orders).getChildAt(1).performClick();
        final Activity screen = AppHost.openNext();
        // The wait ends once the pay-records section is visible, so the views filled by both the
        // detail and the Bills answers are ready for the asserts below.
        AppHost.until(() -> screen.findViewById(R.id.payRecordsLayout).isShown());
        assertEquals("o1", server.sent("/api/Order/CombiningDetail", "orderId"));
        assertEquals("1", server.sent("/api/Order/CombiningDetail", "type"));
        assertEquals("o1", server.sent("/api/Pay/Bills", "orderId"));
        // The answer's Amount '50' is shown with two decimals, as 50.00.
        assertEquals("50.00", text(screen, R.id.amountView));
        assertTrue(screen.findViewById(R.id.billsLayout).isShown());
        // PayChannelPlatform '2' is shown as a channel name, and the operator is shown as
        // name(PayOperator), here with 7 in the brackets.
        assertEquals("微信支付", text(row(screen.findViewById(R.id.payRecordsListView), 0), R.id.tv_channel));
        assertEquals("张三(7)", text(row(screen.findViewById(R.id.payRecordsListView), 0), R.id.tv_payuser));

        // The commission amount in the sale-flow row requests GetPaymentsFlow with the row's
        // WithdrawCommissionFlowNo, F3. The screen it opens is only consumed, not checked.
        row(screen.findViewById(R.id.saleFlowsListView), 0).findViewById(R.id.withdrawCommissionAmountView).performClick();
        AppHost.openNext();
        assertEquals("F3", server.sent("/api/Order/GetPaymentsFlow", "flowNo"));
        row(screen.findViewById(R.id.flowsListView), 0).performClick();
        Activity flow = AppHost.openNext();
        // The same path now reads F1 after F3 was sent first, so server.sent returns the value
        // from the latest request.
        assertEquals("F1", server.sent("/api/Order/GetPaymentsFlow", "flowNo"));
        assertEquals("销售流水明细", text(flow, R.id.mTitleView));
        assertEquals("销售单", text(flow, R.id.originNoNameView));
        // With FlowType '1', the screen is titled as a sale-flow detail, the origin is labelled as
        // a sales order, and the discount row is hidden.
        assertEquals(View.GONE, flow.findViewById(R.id.offAmountLayout).getVisibility());
        // Tapping the origin row starts a screen carrying the flow's OrderId, o1, in the
        // tag_orderid extra.
        flow.findViewById(R.id.originNoLayout).performClick();
        assertEquals("o1", AppHost.nextStarted().getStringExtra("tag_orderid"));
    }
}
