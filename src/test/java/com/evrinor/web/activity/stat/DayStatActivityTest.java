/*
 * Exercises the day stats screen, opened directly with its extras. The DayStatInfo passed as
 * tag_data fills the first figures, and each date change asks GetDayStat again. The tests trace
 * the date display and request formats, the stepping limits, the date picker, and the staff tab
 * that leads to a staff member's flows. open is also used by the month and year tests to reach
 * their screens.
 */
package com.evrinor.web.activity.stat;

import static com.evrinor.web.ScreenKit.tab;
import static com.evrinor.web.StubServerRule.ok;
import static com.evrinor.web.fragment.InviteTab.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.evrinor.web.AppHost;
import com.evrinor.web.R;
import com.evrinor.web.StubServerRule;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.model.ResponseModel.tradeflow.DayStatInfo;
import com.evrinor.web.util.DateUtils;
import com.google.gson.Gson;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Nothing in the program starts the day stats: they are opened with the extras onCreate reads, as a
 * starter would hand them (a GetDayStat answer; year, month and day unpadded).
 */
@RunWith(RobolectricTestRunner.class)
public class DayStatActivityTest {

    static final String DAY = "/api/TradeFlow/GetDayStat";
    /**
     * One total and one group. The quoted 3 occurs only as the total's BillCount, so replacing it
     * changes just that figure.
     */
    static final String STAT = "{\"Total\":{\"BillCount\":\"3\",\"TotalAmount\":120.5,\"GetAmount\":119.9},"
            + "\"Details\":[{\"GroupId\":\"s1\",\"GroupName\":\"李四\",\"BillCount\":\"2\",\"TotalAmount\":80}]}";

    @Rule
    public final StubServerRule server = new StubServerRule();

    static DayStatActivity open(String year, String month, String day) throws Exception {
        // The year, month and day go in as unpadded strings, such as 5 and 9. The screen pads them
        // for display as 05月09日.
        AppHost.signIn(USER);
        return AppHost.open(new Intent(WebApplication.getInstance(), DayStatActivity.class)
                .putExtra("tag_data", new Gson().fromJson(STAT, DayStatInfo.class))
                .putExtra("tag_year", year).putExtra("tag_month", month).putExtra("tag_day", day));
    }

    private void answer(String body) throws Exception {
        server.answer("{\"" + DAY + "\":" + body + "}");
    }

    private int dayRequests() throws Exception {
        // Waiting 500 ms first lets any request a click started reach the server. Equal counts
        // before and after a click therefore mean the click sent nothing.
        AppHost.run(500);
        return server.requests(DAY).size();
    }

    @Test
    public void dayFiguresChannelGroupsAndNextDay() throws Exception {
        // The answer says 7 bills, not 3. The first figures come from the extra, and the 7 appears
        // only after the next-day request.
        answer(ok(STAT.replace("\"3\"", "\"7\"")));
        DayStatActivity stat = open("2024", "5", "9");
        expect(stat, R.id.showDayView, "05月09日");
        expect(stat, R.id.billCountView, "3");
        // Amounts are shown with two decimals, so 120.5 becomes 120.50.
        expect(stat, R.id.totalAmountView, "120.50");
        expect(stat, R.id.getAmountView, "119.90");
        // Opening already sends one request, with type 1; the staff tab below sends type 2.
        assertEquals("1", server.sent(DAY, "type"));
        ListView groups = stat.findViewById(R.id.statListView);
        AppHost.until(() -> groups.getAdapter().getCount() == 1);

        stat.findViewById(R.id.forwardDayView).performClick();
        expect(stat, R.id.showDayView, "05月10日");
        expect(stat, R.id.billCountView, "7");
        // The step sends the date padded, as 2024-05-10.
        assertEquals("2024-05-10", server.sent(DAY, "date"));
    }

    /** Next and back stay within the month and not after today; the month's last day is reached. */
    @Test
    public void dateStepping() throws Exception {
        answer(ok(STAT));
        // 29 April steps to 30 April, its last day, and a further step sends no request. In the
        // same way, 1 May cannot step back and today cannot step forward.
        DayStatActivity stat = open("2024", "4", "29");
        stat.findViewById(R.id.forwardDayView).performClick();
        expect(stat, R.id.showDayView, "04月30日");
        int sent = dayRequests();
        stat.findViewById(R.id.forwardDayView).performClick();
        assertEquals(sent, dayRequests());

        stat = open("2024", "5", "1");
        sent = dayRequests();
        stat.findViewById(R.id.backDayView).performClick();
        assertEquals(sent, dayRequests());

        // getToday is split on the dash into year, month and day, which are handed to open as they
        // come.
        String[] today = DateUtils.getToday().split("-");
        stat = open(today[0], today[1], today[2]);
        sent = dayRequests();
        stat.findViewById(R.id.forwardDayView).performClick();
        assertEquals(sent, dayRequests());
    }

    /** The picked date is asked for and shown; after a refused pick, next steps from the date still shown. */
    @Test
    public void pickerLoadsThePickedDay() throws Exception {
        answer(ok(STAT));
        DayStatActivity stat = open("2024", "5", "9");
        // The picked 15 March 2023 is sent unpadded, as 2023-3-15, unlike the padded date a step
        // sends.
        pick(stat, 2023, 3, 15);
        assertEquals("2023-3-15", server.sent(DAY, "date"));
        expect(stat, R.id.showDayView, "03月15日");

        // Picking 1 July 2022 is refused with status 0. The next step then goes from the 15 March
        // still shown to 16 March, not from the refused date.
        answer("{\"status\":\"0\",\"msg\":\"\"}");
        pick(stat, 2022, 7, 1);
        answer(ok(STAT));
        stat.findViewById(R.id.forwardDayView).performClick();
        expect(stat, R.id.showDayView, "03月16日");
        assertEquals("2023-03-16", server.sent(DAY, "date"));
    }

    private void pick(DayStatActivity stat, int year, int month, int day) throws Exception {
        stat.findViewById(R.id.showDayView).performClick();
        ViewGroup wheels = stat.findViewById(R.id.selector);
        // Wheel values are offsets: the year counts from 2017, and the month and day from 1. So
        // 2023, 3 and 15 become 6, 2 and 14.
        int[] values = {year - 2017, month - 1, day - 1};
        for (int i = 0; i < 3; i++) {
            NumberPicker wheel = (NumberPicker) wheels.getChildAt(i);
            wheel.setValue(values[i]);
            // NumberPicker.setValue does not call the change listener, so the listener is called
            // by hand with the new value.
            shadowOf(wheel).getOnValueChangeListener().onValueChange(wheel, 0, values[i]);
        }
        int sent = server.requests(DAY).size();
        stat.findViewById(R.id.enterView).performClick();
        // The count taken before the enter click lets await wait for exactly the one request the
        // pick sends.
        server.await(DAY, sent + 1);
    }

    /** 按员工查看 lists the day's staff; one opens their flows of that day. (年, 月, 员工: the stat screens' tests.) */
    @Test
    public void staffTabOpensAStaffMembersFlows() throws Exception {
        answer(ok(STAT));
        DayStatActivity stat = open("2024", "5", "9");
        // Selecting tab 1 of tl_5 loads the staff list with type 2. The row's GroupId s1 and the
        // unpadded date 2024-5-9 are passed on to the flows screen.
        tab(stat, R.id.tl_5, 1);
        AppHost.until(() -> "2".equals(server.sent(DAY, "type")));
        ListView staff = stat.staffFragment.getView().findViewById(R.id.statListView);
        AppHost.until(() -> staff.getAdapter().getCount() == 1);
        staff.getAdapter().getView(0, null, staff).performClick();
        Intent flows = AppHost.nextStarted();
        assertEquals(TradeFlowsActivity.class.getName(), flows.getComponent().getClassName());
        assertEquals("s1", flows.getStringExtra("tag_staffid"));
        assertEquals("2024-5-9", flows.getStringExtra("tag_date"));
    }
}
