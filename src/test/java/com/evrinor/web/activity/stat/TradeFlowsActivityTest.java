package com.evrinor.web.activity.stat;

import static com.evrinor.web.fragment.InviteTab.expect;
import static com.evrinor.web.fragment.InviteTab.ok;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evrinor.web.AppHost;
import com.evrinor.web.R;
import com.evrinor.web.StubServerRule;
import com.evrinor.web.activity.OrderCombDetailsActivity;
import com.evrinor.web.fragment.InviteTab;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A day's trade flows (TradeFlowAdapter rows), from a day of the month stats. */
@RunWith(RobolectricTestRunner.class)
public class TradeFlowsActivityTest {

    static final String FLOWS = "/api/TradeFlow/GetFlows";
    static final String MARK = "/api/TradeFlow/MarkTradeFlow";
    static final String FLOW = "{\"FlowNo\":\"F1\",\"OrderId\":\"O1\",\"PayTime\":\"2024-05-09 14:30:00\",\"OrderAmount\":50,"
            + "\"PayAmount\":49.5,\"Picture\":1,\"OrderInfo\":\"咖啡x2\",\"Mark\":\"0\"}";

    @Rule
    public final StubServerRule server = new StubServerRule();

    private TradeFlowsActivity open(String flows) throws Exception {
        server.answer("{\"" + MonthStatActivityTest.MONTH + "\":" + MonthStatActivityTest.DAYS + ",\"" + FLOWS + "\":" + flows
                + ",\"" + MARK + "\":" + ok("null") + "}");
        return AppHost.open(MonthStatActivityTest.openDayOfMonth());
    }

    private static String page(StubServerRule server, int request) throws Exception {
        return InviteTab.field(server, FLOWS, request, "pageIndex");
    }

    @Test
    public void flowsOfTheDayStarredAndOpened() throws Exception {
        TradeFlowsActivity flows = open(ok("[" + FLOW + "]"));
        assertEquals("2024-05-9", server.sent(FLOWS, "date"));
        assertEquals("20", server.sent(FLOWS, "pageSize"));
        expect(flows, R.id.summaryView, "2024-05-9  共2笔  合计80.00元");
        ListView list = flows.findViewById(R.id.flowsListView);
        AppHost.until(() -> list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        expect(row, R.id.payDateView, "05-09 14:30");
        expect(row, R.id.payAmountView, "49.50");
        expect(row, R.id.orderInfoView, "[图片|咖啡x2]");

        int gray = ((TextView) row.findViewById(R.id.markTextView)).getCurrentTextColor();
        row.findViewById(R.id.markLayout).performClick();
        assertEquals("F1", server.sent(MARK, "flowNo"));
        assertEquals("1", server.sent(MARK, "state"));
        AppHost.until(() -> ((TextView) row.findViewById(R.id.markTextView)).getCurrentTextColor() != gray);
        row.findViewById(R.id.markLayout).performClick();
        InviteTab.await(server, MARK, 2);
        assertEquals("0", server.sent(MARK, "state"));

        row.performClick();
        Intent order = AppHost.nextStarted();
        assertEquals(OrderCombDetailsActivity.class.getName(), order.getComponent().getClassName());
    }

    /** Pull up adds the next page, an empty one ends the day (its number kept); pull down starts again from page 1. */
    @Test
    public void flowsPageByPage() throws Exception {
        TradeFlowsActivity flows = open(ok("[" + FLOW + "]"));
        View ptr = flows.findViewById(R.id.ptr_layout);
        ListView list = flows.findViewById(R.id.flowsListView);
        InviteTab.await(server, FLOWS, 1);
        assertEquals("1", page(server, 0));

        InviteTab.drag(ptr, 600, 100);
        InviteTab.await(server, FLOWS, 2);
        assertEquals("2", page(server, 1));
        AppHost.until(() -> list.getAdapter().getCount() == 2);

        server.answer("{\"" + FLOWS + "\":" + ok("[]") + "}");
        InviteTab.drag(ptr, 600, 100);
        InviteTab.await(server, FLOWS, 3);
        assertEquals("3", page(server, 2));
        assertEquals("没有更多了", ShadowToast.getTextOfLatestToast());
        AppHost.run(600);
        InviteTab.drag(ptr, 600, 100);
        InviteTab.await(server, FLOWS, 4);
        assertEquals("3", page(server, 3));

        server.answer("{\"" + FLOWS + "\":" + ok("[" + FLOW + "]") + "}");
        InviteTab.drag(ptr, 100, 700);
        InviteTab.await(server, FLOWS, 5);
        assertEquals("1", page(server, 4));
        assertEquals(1, list.getAdapter().getCount());
    }
}
