/*
 * Checks the year stats screens reached from the day stats of 9 May 2024. The year button lists
 * months, and the staff button lists staff members. Each staff member opens their own year, whose
 * months and days carry their staffId. tapRow is shared with the month tests.
 */
package com.evrinor.web.activity.stat;

import static com.evrinor.web.StubServerRule.ok;
import static com.evrinor.web.fragment.InviteTab.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;

import com.evrinor.web.AppHost;
import com.evrinor.web.R;
import com.evrinor.web.ScreenKit;
import com.evrinor.web.StubServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The year stats (StatDetailAdapter rows), from the day stats' 年 and 员工 buttons. */
@RunWith(RobolectricTestRunner.class)
public class YearStatActivityTest {

    static final String YEAR = "/api/TradeFlow/GetYearStat";
    /**
     * One month, 5月, with 4 bills, and a year total of 12 bills for 3000.
     */
    static final String MONTHS = ok("{\"Total\":{\"BillCount\":\"12\",\"TotalAmount\":3000},\"Details\":[{\"Date\":\"5月\",\"BillCount\":\"4\",\"TotalAmount\":1000.5}]}");

    @Rule
    public final StubServerRule server = new StubServerRule();

    /** Taps row `position` of the stat screen's list once shown. */
    static void tapRow(Activity screen, int position) throws Exception {
        // ScreenKit.row finds the row at position in statListView, which both the year and month
        // screens use.
        ScreenKit.row(screen.findViewById(R.id.statListView), position).performClick();
    }

    private YearStatActivity open(int button) throws Exception {
        DayStatActivityTest.open("2024", "5", "9").findViewById(button).performClick();
        return AppHost.openNext();
    }

    @Test
    public void yearByMonthsOpensAMonth() throws Exception {
        server.answer("{\"" + YEAR + "\":" + MONTHS + "}");
        YearStatActivity year = open(R.id.mYearBtn);
        // The year comes from the day stats' 2024, and no staffId is sent for the whole shop's
        // year.
        assertEquals("2024", server.sent(YEAR, "year"));
        assertNull(server.sent(YEAR, "staffId"));
        expect(year, R.id.mTitleView, "2024年统计");
        expect(year, R.id.billCountView, "12");
        // 3000 is shown with two decimals, as 3000.00.
        expect(year, R.id.totalAmountView, "3000.00");

        tapRow(year, 0);
        Intent month = AppHost.nextStarted();
        assertEquals(MonthStatActivity.class.getName(), month.getComponent().getClassName());
        // The month row's Date 5月 is handed on as the bare month 5.
        assertEquals("5", month.getStringExtra("tag_month"));
    }

    /** By staff: a staff member opens their own year, whose months and days keep to that member. */
    @Test
    public void staffYearKeepsToTheStaffMember() throws Exception {
        // The staff answer is MONTHS with Date swapped for GroupId s1 and a GroupName, so its one
        // row is a staff member.
        server.answer("{\"/api/TradeFlow/GetStaffYearStat\":" + MONTHS.replace("\"Date\":\"5月\"", "\"GroupId\":\"s1\",\"GroupName\":\"李四\"")
                + ",\"" + YEAR + "\":" + MONTHS + ",\"/api/TradeFlow/GetMonthStat\":" + MonthStatActivityTest.DAYS + "}");
        YearStatActivity staff = open(R.id.mPersonButton);
        assertEquals("2024", server.sent("/api/TradeFlow/GetStaffYearStat", "year"));
        expect(staff, R.id.mTitleView, "2024年员工统计");

        tapRow(staff, 0);
        YearStatActivity own = AppHost.openNext();
        // The member's year asks GetYearStat with their GroupId as staffId and puts their name
        // before the title.
        assertEquals("s1", server.sent(YEAR, "staffId"));
        expect(own, R.id.mTitleView, "李四 2024年统计");
        tapRow(own, 0);
        // The month screen that opens is tapped on its first day. That sends s1 to GetMonthStat
        // and hands it to the flows screen as tag_staffid.
        tapRow(AppHost.openNext(), 0);
        assertEquals("s1", server.sent("/api/TradeFlow/GetMonthStat", "staffId"));
        assertEquals("s1", AppHost.nextStarted().getStringExtra("tag_staffid"));
    }
}
