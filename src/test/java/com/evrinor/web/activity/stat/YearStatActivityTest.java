package com.evrinor.web.activity.stat;

import static com.evrinor.web.activity.AgentActivityTest.says;
import static com.evrinor.web.fragment.InviteTab.expect;
import static com.evrinor.web.fragment.InviteTab.ok;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.evrinor.web.AppHost;
import com.evrinor.web.R;
import com.evrinor.web.StubServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The year stats (StatDetailAdapter rows), from the day stats' 年 and 员工 buttons. */
@RunWith(RobolectricTestRunner.class)
public class YearStatActivityTest {

    static final String YEAR = "/api/TradeFlow/GetYearStat";
    static final String MONTHS = ok("{\"Total\":{\"BillCount\":\"12\",\"TotalAmount\":3000},\"Details\":[{\"Date\":\"5月\",\"BillCount\":\"4\",\"TotalAmount\":1000.5}]}");
    static final String STAFF = ok("{\"Total\":{\"BillCount\":\"12\",\"TotalAmount\":3000},\"Details\":[{\"GroupId\":\"s1\",\"GroupName\":\"李四\",\"BillCount\":\"4\",\"TotalAmount\":1000.5}]}");

    @Rule
    public final StubServerRule server = new StubServerRule();

    /** Row `position` of the stat screen's list, tapped once shown. */
    static void tapRow(Activity screen, int position) throws Exception {
        ListView list = screen.findViewById(R.id.statListView);
        AppHost.until(() -> list.getAdapter().getCount() > position);
        list.getAdapter().getView(position, null, list).performClick();
    }

    @Test
    public void yearByMonthsOpensAMonth() throws Exception {
        server.answer("{\"" + YEAR + "\":" + MONTHS + "}");
        DayStatActivityTest.open("2024", "5", "9").findViewById(R.id.mYearBtn).performClick();
        YearStatActivity year = AppHost.openNext();
        assertEquals("2024", server.sent(YEAR, "year"));
        assertNull(server.sent(YEAR, "staffId"));
        expect(year, R.id.mTitleView, "2024年统计");
        expect(year, R.id.billCountView, "12");
        expect(year, R.id.totalAmountView, "3000.00");
        ListView list = year.findViewById(R.id.statListView);
        AppHost.until(() -> list.getAdapter().getCount() == 1);
        expect(list.getAdapter().getView(0, null, list), R.id.totalAmountView, "1000.50");

        tapRow(year, 0);
        Intent month = AppHost.nextStarted();
        assertEquals(MonthStatActivity.class.getName(), month.getComponent().getClassName());
        assertEquals("2024", month.getStringExtra("tag_year"));
        assertEquals("5", month.getStringExtra("tag_month"));
    }

    /** By staff: a staff member opens their own year, whose months and days keep to that member. */
    @Test
    public void staffYearKeepsToTheStaffMember() throws Exception {
        server.answer("{\"/api/TradeFlow/GetStaffYearStat\":" + STAFF + ",\"" + YEAR + "\":" + MONTHS
                + ",\"/api/TradeFlow/GetMonthStat\":" + ok("{\"Details\":[{\"Date\":\"9日\",\"BillCount\":\"2\",\"TotalAmount\":80}]}") + "}");
        DayStatActivityTest.open("2024", "5", "9").findViewById(R.id.mPersonButton).performClick();
        YearStatActivity staff = AppHost.openNext();
        assertEquals("2024", server.sent("/api/TradeFlow/GetStaffYearStat", "year"));
        expect(staff, R.id.mTitleView, "2024年员工统计");

        tapRow(staff, 0);
        YearStatActivity own = AppHost.openNext();
        assertEquals("s1", server.sent(YEAR, "staffId"));
        expect(own, R.id.mTitleView, "李四 2024年统计");
        tapRow(own, 0);
        MonthStatActivity month = AppHost.openNext();
        assertEquals("s1", server.sent("/api/TradeFlow/GetMonthStat", "staffId"));
        tapRow(month, 0);
        Intent flows = AppHost.nextStarted();
        assertEquals("s1", flows.getStringExtra("tag_staffid"));
        assertEquals("2024-5-9", flows.getStringExtra("tag_date"));
    }

    @Test
    public void refusedYearShowsWhy() throws Exception {
        server.answer("{\"" + YEAR + "\":{\"status\":\"0\",\"msg\":\"无权查看\",\"data\":null}}");
        DayStatActivityTest.open("2024", "5", "9").findViewById(R.id.mYearBtn).performClick();
        AppHost.openNext();
        says("无权查看");
    }
}
