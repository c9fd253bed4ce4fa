/*
 * Tests the day's trade flows screen, opened from the intent the month stats start for 9 May 2024.
 * It covers the summary and row text, the mark toggle sent to MarkTradeFlow, and the order link.
 * It also covers paging by pageIndex through GetFlows.
 */
package com.evrinor.web.activity.stat;

import static com.evrinor.web.ScreenKit.drag;
import static com.evrinor.web.StubServerRule.ok;
import static com.evrinor.web.fragment.InviteTab.*;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evrinor.web.AppHost;
import com.evrinor.web.R;
import com.evrinor.web.StubServerRule;
import com.evrinor.web.activity.OrderCombDetailsActivity;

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
    static final String PAGE = ok("[{\"FlowNo\":\"F1\",\"OrderId\":\"O1\",\"PayTime\":\"2024-05-09 14:30:00\",\"PayAmount\":49.5,"
            + "\"Picture\":1,\"OrderInfo\":\"咖啡x2\",\"Mark\":\"0\"}]");

    @Rule
    public final StubServerRule server = new StubServerRule();

    private TradeFlowsActivity open() throws Exception {
        // One answer set serves the whole way there: the month stats, a flows page with one flow,
        // and a null mark answer that counts as success.
        server.answer("{\"" + MonthStatActivityTest.MONTH + "\":" + MonthStatActivityTest.DAYS + ",\"" + FLOWS + "\":" + PAGE
                + ",\"" + MARK + "\":" + ok("null") + "}");
        return AppHost.open(MonthStatActivityTest.openDayOfMonth());
    }

    private String page(int request) throws Exception {
        return server.field(FLOWS, request, "pageIndex");
    }

    /** The day's flows; the star marks a flow and unmarks it; a flow opens its order. */
    @Test
    public void flowsOfTheDayStarredAndOpened() throws Exception {
        TradeFlowsActivity flows = open();
        assertEquals("2024-05-9", server.sent(FLOWS, "date"));
        // The summary is built from the extras: the date as received, the bill count 2, and the
        // total 80 with two decimals.
        expect(flows, R.id.summaryView, "2024-05-9  共2笔  合计80.00元");
        ListView list = flows.findViewById(R.id.flowsListView);
        AppHost.until(() -> list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        // PayTime 2024-05-09 14:30:00 is cut down to month, day, hours and minutes.
        expect(row, R.id.payDateView, "05-09 14:30");
        // Picture 1 puts 图片 before the order text, and both are shown inside brackets.
        expect(row, R.id.orderInfoView, "[图片|咖啡x2]");

        TextView mark = row.findViewById(R.id.markTextView);
        // The unmarked colour is read first. A tap on a flow with Mark 0 sends state 1 and changes
        // the colour; a second tap sends 0 and restores it.
        int gray = mark.getCurrentTextColor();
        row.findViewById(R.id.markLayout).performClick();
        assertEquals("F1", server.sent(MARK, "flowNo"));
        assertEquals("1", server.sent(MARK, "state"));
        AppHost.until(() -> mark.getCurrentTextColor() != gray);
        row.findViewById(R.id.markLayout).performClick();
        server.await(MARK, 2);
        assertEquals("0", server.sent(MARK, "state"));
        assertEquals(gray, mark.getCurrentTextColor());

        row.performClick();
        assertEquals(OrderCombDetailsActivity.class.getName(), AppHost.nextStarted().getComponent().getClassName());
    }

    /** Pull up adds the next page, an empty one ends the day (its number kept); pull down starts again from page 1. */
    @Test
    public void flowsPageByPage() throws Exception {
        TradeFlowsActivity flows = open();
        View ptr = flows.findViewById(R.id.ptr_layout);
        ListView list = flows.findViewById(R.id.flowsListView);
        server.await(FLOWS, 1);
        // Dragging upward asks for page 2, and its one flow is added, making two rows in all.
        drag(ptr, 600, 100);
        server.await(FLOWS, 2);
        assertEquals("2", page(1));
        AppHost.until(() -> list.getAdapter().getCount() == 2);

        server.answer("{\"" + FLOWS + "\":" + ok("[]") + "}");
        drag(ptr, 600, 100);
        server.await(FLOWS, 3);
        assertEquals("没有更多了", ShadowToast.getTextOfLatestToast());
        // After the empty third page the toast shows, but a later pull up still asks. It sends
        // pageIndex 3 again, because the page number did not move on.
        AppHost.run(600);
        drag(ptr, 600, 100);
        server.await(FLOWS, 4);
        assertEquals("3", page(3));

        server.answer("{\"" + FLOWS + "\":" + PAGE + "}");
        // Dragging down asks for page 1 again, and the list then holds only that page's one flow.
        drag(ptr, 100, 700);
        server.await(FLOWS, 5);
        assertEquals("1", page(4));
        assertEquals(1, list.getAdapter().getCount());
    }
}
