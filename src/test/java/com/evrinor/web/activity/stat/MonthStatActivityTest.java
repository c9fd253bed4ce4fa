/*
 * Checks the month stats reached from the day stats of 9 May 2024, and the day they lead to. DAYS
 * and openDayOfMonth are reused by the flows tests, and DAYS also by the year tests.
 */
package com.evrinor.web.activity.stat;

import static com.evrinor.web.StubServerRule.ok;
import static com.evrinor.web.fragment.InviteTab.*;
import static org.junit.Assert.*;

import android.content.Intent;

import com.evrinor.web.AppHost;
import com.evrinor.web.R;
import com.evrinor.web.StubServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The month stats (TradeFlowAdapter2 rows), from the day stats' 月 button. */
@RunWith(RobolectricTestRunner.class)
public class MonthStatActivityTest {

    static final String MONTH = "/api/TradeFlow/GetMonthStat";
    /**
     * One day, 9日, with 2 bills for 80. The total of 2 is what openDayOfMonth checks before
     * tapping.
     */
    static final String DAYS = ok("{\"Total\":{\"BillCount\":\"2\",\"TotalAmount\":80},\"Details\":[{\"Date\":\"9日\",\"BillCount\":\"2\",\"TotalAmount\":80}]}");

    @Rule
    public final StubServerRule server = new StubServerRule();

    /** Opens the month of the day stats of 9 May 2024, taps its first day; the screen that starts. */
    static Intent openDayOfMonth() throws Exception {
        DayStatActivityTest.open("2024", "5", "9").findViewById(R.id.mMonthBtn).performClick();
        MonthStatActivity month = AppHost.openNext();
        expect(month, R.id.billCountView, "2");
        YearStatActivityTest.tapRow(month, 0);
        // The screen the tap starts is only recorded, so the intent is returned for the caller to
        // check or open.
        return AppHost.nextStarted();
    }

    @Test
    public void monthByDaysOpensADaysFlows() throws Exception {
        server.answer("{\"" + MONTH + "\":" + DAYS + "}");
        Intent flows = openDayOfMonth();
        // The month is sent padded, as 05, and no staffId is sent outside a staff member's year.
        assertEquals("05", server.sent(MONTH, "month"));
        assertNull(server.sent(MONTH, "staffId"));
        assertEquals(TradeFlowsActivity.class.getName(), flows.getComponent().getClassName());
        // The date joins the padded month to the row's day as it stands, giving 2024-05-9. The
        // bill count travels as the string 2.
        assertEquals("2024-05-9", flows.getStringExtra("tag_date"));
        assertEquals("2", flows.getStringExtra("tag_billcount"));
    }
}
