/*
 * Robolectric test of the dividend list opened from a type-2 merchant's invite tab. It shares the
 * fixture rows and openFromTab with the detail test: a pinned date header (ShowType 1), a day
 * total (3) and a detail row (0). One test checks how each row kind renders. The other drives the
 * month and type pickers and a pull-up, then reads the fields of each numbered request to check
 * that the filters carry over to later pages.
 */
package com.evrinor.web.activity.dividend;

import static com.evrinor.web.ScreenKit.drag;
import static com.evrinor.web.StubServerRule.ok;
import static com.evrinor.web.fragment.InviteTab.expect;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.evrinor.web.AppHost;
import com.evrinor.web.R;
import com.evrinor.web.StubServerRule;
import com.evrinor.web.fragment.InviteTab;
import com.evrinor.web.widget.StringItemSelector;

import de.halfbit.pinnedsection.PinnedSectionListView.PinnedSectionListAdapter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DividendListActivityTest {

    static final String PATH = "/api/Dividend/DividendList";
    /**
     * Row order matters: child 0 is the pinned header with its type menu, child 1 is the day
     * total, and child 2 is the clickable detail row.
     */
    static final String ROWS = ok("[{\"ShowType\":1,\"Time\":\"2024-05-01\",\"ShowMenu\":true},"
            + "{\"ShowType\":3,\"TotalCount\":2,\"TotalAfterTaxDividend\":15.5},"
            + "{\"ShowType\":0,\"Time\":\"2024-05-01 10:30:00\",\"TypeName\":\"推广奖励\",\"AfterTaxDividend\":10.5,\"Id\":\"81\",\"Guid\":\"g81\"}]");

    @Rule
    public final StubServerRule server = new StubServerRule();

    /** 明细 in the bar of a type-2 merchant's invite tab: the dividend list, once its first page is in. */
    static DividendListActivity openFromTab(StubServerRule server) throws Exception {
        // The shared invite-tab user is changed to MerchantType 2, because that is the variant
        // whose bar button is used to reach the dividend list here.
        InviteTab.open(InviteTab.USER.replace("\"MerchantType\":1", "\"MerchantType\":2"))
                .getView().findViewById(R.id.mMenuButton).performClick();
        DividendListActivity list = AppHost.openNext();
        // Waits until the first list request has been answered, so callers see the first page
        // already in.
        server.await(PATH, 1);
        return list;
    }

    /** The user turns a picker's wheel to the item. */
    private static void turn(View wheel, int value) {
        // NumberPicker.setValue does not call the value-change listener, so turn calls it itself
        // with the old and new values, as a user's turn would.
        NumberPicker picker = (NumberPicker) wheel;
        int old = picker.getValue();
        picker.setValue(value);
        shadowOf(picker).getOnValueChangeListener().onValueChange(picker, old, value);
    }

    /**
     * Request indexes are zero-based: after await(PATH, 2), index 1 is the second request.
     */
    private String field(int request, String key) throws Exception {
        return server.field(PATH, request, key);
    }

    @Test
    public void listShowsPinnedDayTotalsAndDetailRows() throws Exception {
        server.answer("{\"" + PATH + "\":" + ROWS + "}");
        ListView rows = (ListView) openFromTab(server).findViewById(R.id.listView);
        assertEquals("1001", server.sent(PATH, "shopId"));
        // The first page is sent with no actionType at all, so it is not filtered by type.
        assertNull(server.sent(PATH, "actionType"));

        PinnedSectionListAdapter adapter = (PinnedSectionListAdapter) rows.getAdapter();
        // Only the header row's view type is pinned, which keeps the date in sight while
        // scrolling.
        assertTrue(adapter.isItemViewTypePinned(adapter.getItemViewType(0)));
        expect(rows.getChildAt(0), R.id.dateView, "2024-05-01");
        expect(rows.getChildAt(0), R.id.menuView, "分类");
        expect(rows.getChildAt(1), R.id.billCountView, "2");
        expect(rows.getChildAt(1), R.id.totalAmountView, "￥15.50");
        expect(rows.getChildAt(2), R.id.actionNameView, "推广奖励");
        // The detail row shows just the time part of its Time field.
        expect(rows.getChildAt(2), R.id.dayView, "10:30");
        expect(rows.getChildAt(2), R.id.amountView, "￥10.50");
    }

    /** A month (first to last day) and a type narrow the list from its first page; later pages keep them. */
    @Test
    public void monthAndTypeChoiceFilterEveryPage() throws Exception {
        server.answer("{\"" + PATH + "\":" + ROWS + ",\"/api/Dividend/GetDividendTypes\":"
                + ok("[{\"ActionType\":3,\"TypeName\":\"返佣\"},{\"ActionType\":5,\"TypeName\":\"分红\"}]") + "}");
        DividendListActivity list = openFromTab(server);

        list.findViewById(R.id.mMenuButton).performClick();
        ViewGroup wheels = (ViewGroup) list.findViewById(R.id.selector);
        // The year wheel holds offsets from its first year, so the value passed is the target year
        // minus 2017.
        turn(wheels.getChildAt(0), 2024 - 2017);
        // Month values are zero-based, so 1 picks February; the request then runs from the 1st to
        // the 29th, because that year is a leap year.
        turn(wheels.getChildAt(1), 1);
        list.findViewById(R.id.enterView).performClick();
        server.await(PATH, 2);
        assertEquals("2024-02-01", field(1, "startDate"));
        assertEquals("2024-02-29", field(1, "endDate"));
        expect(list, R.id.mMenuButton, "2024年2月");

        ListView rows = (ListView) list.findViewById(R.id.listView);
        // Tapping the header's menu swaps the date selector for a type selector, and the wait
        // below holds until the swap has happened.
        rows.getChildAt(0).findViewById(R.id.menuView).performClick();
        AppHost.until(() -> list.findViewById(R.id.selector) instanceof StringItemSelector);
        // Value 1 ends up as ActionType 3, the first type returned, and the header menu then shows
        // its name, 返佣.
        turn(((ViewGroup) list.findViewById(R.id.selector)).getChildAt(0), 1);
        list.findViewById(R.id.enterView).performClick();
        server.await(PATH, 3);
        assertEquals("3", field(2, "actionType"));
        assertEquals("2024-02-01", field(2, "startDate"));
        // Changing a filter restarts paging at page 1 and keeps the month already chosen.
        assertEquals("1", field(2, "pageIndex"));
        expect(rows.getChildAt(0), R.id.menuView, "返佣");

        // A pull-up asks for the next page, and request 3 shows it keeps both the type and the
        // month range.
        drag(list.findViewById(R.id.ptr_layout), 600, 100);
        server.await(PATH, 4);
        assertEquals("2", field(3, "pageIndex"));
        assertEquals("3", field(3, "actionType"));
        assertEquals("2024-02-29", field(3, "endDate"));
    }
}
