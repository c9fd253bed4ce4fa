package com.evrinor.web.activity.dividend;

import static com.evrinor.web.fragment.InviteTab.ok;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.evrinor.web.AppHost;
import com.evrinor.web.R;
import com.evrinor.web.StubServerRule;
import com.evrinor.web.fragment.InviteTab;

import de.halfbit.pinnedsection.PinnedSectionListView;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DividendListActivityTest {

    static final String PATH = "/api/Dividend/DividendList";
    static final String ROWS = ok("[{\"ShowType\":1,\"Time\":\"2024-05-01\",\"ShowMenu\":true},"
            + "{\"ShowType\":3,\"TotalCount\":2,\"TotalAfterTaxDividend\":15.5},"
            + "{\"ShowType\":0,\"Time\":\"2024-05-01 10:30:00\",\"TypeName\":\"推广奖励\",\"AfterTaxDividend\":10.5,\"Id\":\"81\",\"Guid\":\"g81\"}]");

    @Rule
    public final StubServerRule server = new StubServerRule();

    /** The invite tab of a merchant of type 2 has 明细 in its bar: the dividend list, once its first page is in. */
    static DividendListActivity openFromTab(final StubServerRule server) throws Exception {
        InviteTab.open("{\"ShopId\":1001,\"UserId\":2001,\"Name\":\"张三\",\"MerchantType\":2,\"IDStatus\":1}")
                .getView().findViewById(R.id.mMenuButton).performClick();
        final DividendListActivity list = AppHost.openNext();
        awaitRequests(server, 1);
        return list;
    }

    static void awaitRequests(final StubServerRule server, final int count) throws Exception {
        assertTrue(AppHost.until(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return server.requests(PATH).size() >= count;
            }
        }));
        AppHost.run(300);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The user turns a picker's wheel to the item. */
    private static void turn(View wheel, int value) {
        NumberPicker picker = (NumberPicker) wheel;
        int old = picker.getValue();
        picker.setValue(value);
        shadowOf(picker).getOnValueChangeListener().onValueChange(picker, old, value);
    }

    private String field(int request, String key) throws Exception {
        List<String> fields = server.requests(PATH).get(request);
        return StubServerRule.field(fields, key);
    }

    @Test
    public void listShowsPinnedDayTotalsAndDetailRows() throws Exception {
        server.answer("{\"" + PATH + "\":" + ROWS + "}");
        DividendListActivity list = openFromTab(server);
        assertEquals("1001", server.sent(PATH, "shopId"));
        assertEquals("1", server.sent(PATH, "pageIndex"));
        assertEquals("20", server.sent(PATH, "pageSize"));
        assertNull(server.sent(PATH, "actionType"));

        PinnedSectionListView rows = (PinnedSectionListView) list.findViewById(R.id.listView);
        PinnedSectionListView.PinnedSectionListAdapter adapter = (PinnedSectionListView.PinnedSectionListAdapter) rows.getAdapter();
        assertTrue(adapter.isItemViewTypePinned(adapter.getItemViewType(0)));
        assertEquals("2024-05-01", text(rows.getChildAt(0), R.id.dateView));
        assertEquals("分类", text(rows.getChildAt(0), R.id.menuView));
        assertEquals("2", text(rows.getChildAt(1), R.id.billCountView));
        assertEquals("￥15.50", text(rows.getChildAt(1), R.id.totalAmountView));
        assertEquals("推广奖励", text(rows.getChildAt(2), R.id.actionNameView));
        assertEquals("10:30", text(rows.getChildAt(2), R.id.dayView));
        assertEquals("￥10.50", text(rows.getChildAt(2), R.id.amountView));
    }

    /** A month and a type narrow the list from its first page; later pages keep them. */
    @Test
    public void monthAndTypeChoiceFilterEveryPage() throws Exception {
        server.answer("{\"" + PATH + "\":" + ROWS + ",\"/api/Dividend/GetDividendTypes\":"
                + ok("[{\"ActionType\":3,\"TypeName\":\"返佣\"},{\"ActionType\":5,\"TypeName\":\"分红\"}]") + "}");
        final DividendListActivity list = openFromTab(server);

        list.findViewById(R.id.mMenuButton).performClick();
        ViewGroup wheels = (ViewGroup) list.findViewById(R.id.selector);
        turn(wheels.getChildAt(0), 2024 - 2017);
        turn(wheels.getChildAt(1), 1);
        list.findViewById(R.id.enterView).performClick();
        awaitRequests(server, 2);
        assertEquals("2024-02-01", field(1, "startDate"));
        assertEquals("2024-02-29", field(1, "endDate"));
        assertEquals("2024年2月", ((TextView) list.findViewById(R.id.mMenuButton)).getText().toString());

        ListView rows = (ListView) list.findViewById(R.id.listView);
        rows.getChildAt(0).findViewById(R.id.menuView).performClick();
        AppHost.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.findViewById(R.id.selector) instanceof com.evrinor.web.widget.StringItemSelector;
            }
        });
        turn(((ViewGroup) list.findViewById(R.id.selector)).getChildAt(0), 1);
        list.findViewById(R.id.enterView).performClick();
        awaitRequests(server, 3);
        assertEquals("3", field(2, "actionType"));
        assertEquals("2024-02-01", field(2, "startDate"));
        assertEquals("1", field(2, "pageIndex"));
        assertEquals("返佣", text(rows.getChildAt(0), R.id.menuView));

        InviteTab.drag(list.findViewById(R.id.ptr_layout), 600, 100);
        awaitRequests(server, 4);
        assertEquals("2", field(3, "pageIndex"));
        assertEquals("3", field(3, "actionType"));
        assertEquals("2024-02-29", field(3, "endDate"));
    }
}
