/*
 * Tests the submitted staff list that SubmittedEmployeeListActivity.start opens for shop 1001. Two
 * members are listed: user 7 is pending and user 8 approved. The list's activity controller is
 * kept so a test can send it to the background and back. The first test approves from the row
 * badge, and only the pending member sends AuditUser. The second approves on the member page and
 * checks that the list fetches again on return.
 */
package com.evrinor.web.activity.user;

import static com.evrinor.web.ScreenKit.*;
import static com.evrinor.web.StubServerRule.ok;
import static org.junit.Assert.*;

import android.widget.ListView;

import cn.com.app.common.res.AppResources;

import com.evrinor.web.AppHost;
import com.evrinor.web.StubServerRule;
import com.evrinor.web.model.ResponseModel.user.EmployeeInfo;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The staff list as the tab's staff row opens it (start with the shop id). */
@RunWith(RobolectricTestRunner.class)
public class SubmittedEmployeeListActivityTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    /**
     * The two members differ in Status: 0 shows the badge "通过" as an action, and 1 shows "已通过".
     */
    static final String STAFF = ok("[{\"ShopId\":1001,\"UserId\":7,\"Name\":\"李四\",\"Status\":0},{\"ShopId\":1001,\"UserId\":8,\"Status\":1}]");

    private ActivityController<SubmittedEmployeeListActivity> controller;
    private ListView list;

    @Before
    public void open() throws Exception {
        server.answer("{\"/api/Shop/GetSubmittedUsers\":" + STAFF + ",\"/api/Shop/AuditUser\":" + ok("null") + "}");
        AppHost.signIn("{\"ShopId\":1001,\"UserId\":2001}");
        SubmittedEmployeeListActivity.start(host(), 1001);
        // The activity is built through a controller instead of AppHost, so its lifecycle can be
        // driven later.
        controller = Robolectric.buildActivity(SubmittedEmployeeListActivity.class, AppHost.started()).setup();
        list = find(controller.get(), AppResources.id.list_view);
    }

    private String badge(int row) {
        // The list is measured and laid out before each read, so its child rows exist and show the
        // latest badges.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        return text(list.getChildAt(row), AppResources.id.statusView);
    }

    /** Taps a row and opens the member's page it starts; the list goes to the background. */
    private EmployeeInfoActivity member(int row) throws Exception {
        list.getChildAt(row).performClick();
        EmployeeInfoActivity info = AppHost.openNext();
        // Pausing and stopping the list mimics it going behind the member page.
        controller.pause().stop();
        return info;
    }

    @Test
    public void badgeApprovesAPendingMember() throws Exception {
        assertEquals("通过", badge(0));
        assertEquals("已通过", badge(1));
        // The approved member's badge is tapped first and sends nothing; only the pending one
        // causes the single AuditUser request.
        click(list.getChildAt(1), AppResources.id.statusView);
        click(list.getChildAt(0), AppResources.id.statusView);
        AppHost.until(() -> "已通过".equals(badge(0)));
        assertEquals(1, server.requests("/api/Shop/AuditUser").size());
        assertEquals("1001", server.sent("/api/Shop/AuditUser", "shopId"));
        assertEquals("7", server.sent("/api/Shop/AuditUser", "userId"));
    }

    @Test
    public void memberApprovedOnItsPageIsShownApprovedBackInTheList() throws Exception {
        EmployeeInfoActivity info = member(0);
        assertEquals("李四", text(info, AppResources.id.nameView));
        assertEquals("待审核", text(info, AppResources.id.statusView));
        // The next fetch now reports user 7 as approved, so the list shows that after returning.
        server.answer("{\"/api/Shop/GetSubmittedUsers\":" + STAFF.replace("\"Status\":0", "\"Status\":1")
                + ",\"/api/Shop/AuditUser\":" + ok("null") + "}");
        click(info, AppResources.id.approveBtn);
        AppHost.until(() -> info.isFinishing());
        assertEquals("7", server.sent("/api/Shop/AuditUser", "userId"));
        // Restarting the list fetches the staff again, which makes two GetSubmittedUsers requests
        // in all.
        controller.restart().start().resume();
        AppHost.until(() -> ((EmployeeInfo) list.getAdapter().getItem(0)).getStatus() == 1);
        assertEquals(2, server.requests("/api/Shop/GetSubmittedUsers").size());
        assertEquals("已通过", badge(0));
    }
}
