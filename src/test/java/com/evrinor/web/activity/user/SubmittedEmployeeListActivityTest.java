package com.evrinor.web.activity.user;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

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

/** The staff list as the tab's staff row opens it (SubmittedEmployeeListActivity.start with the shop id). */
@RunWith(RobolectricTestRunner.class)
public class SubmittedEmployeeListActivityTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    static final String STAFF = "{\"status\":\"1\",\"msg\":\"\",\"data\":[{\"ShopId\":1001,\"UserId\":7,\"Name\":\"李四\",\"Mobile\":\"13700000007\",\"Status\":0},"
            + "{\"ShopId\":1001,\"UserId\":8,\"Name\":\"王五\",\"Status\":1}]}";

    private ActivityController<SubmittedEmployeeListActivity> controller;
    private ListView list;

    @Before
    public void open() throws Exception {
        server.answer("{\"/api/Shop/GetSubmittedUsers\":" + STAFF + ",\"/api/Shop/AuditUser\":{\"status\":\"1\",\"msg\":\"\",\"data\":null}}");
        AppHost.signIn("{\"ShopId\":1001,\"UserId\":2001}");
        SubmittedEmployeeListActivity.start(Robolectric.buildActivity(Activity.class).setup().get(), 1001);
        final Intent[] next = new Intent[1];
        AppHost.until(() -> (next[0] = AppHost.nextStarted()) != null);
        controller = Robolectric.buildActivity(SubmittedEmployeeListActivity.class, next[0]).setup();
        list = controller.get().findViewById(AppResources.id.list_view);
    }

    private TextView badge(int row) {
        return list.getChildAt(row).findViewById(AppResources.id.statusView);
    }

    @Test
    public void badgeApprovesAPendingMember() throws Exception {
        assertEquals("通过", badge(0).getText().toString());
        assertEquals("已通过", badge(1).getText().toString());
        badge(1).performClick();
        badge(0).performClick();
        AppHost.until(() -> "已通过".equals(badge(0).getText().toString()));
        assertEquals(1, server.requests("/api/Shop/AuditUser").size());
        assertEquals("1001", server.sent("/api/Shop/AuditUser", "shopId"));
        assertEquals("7", server.sent("/api/Shop/AuditUser", "userId"));
    }

    @Test
    public void memberApprovedOnItsPageIsShownApprovedBackInTheList() throws Exception {
        list.getChildAt(0).performClick();
        EmployeeInfoActivity info = AppHost.openNext();
        controller.pause().stop();
        assertEquals("李四", ((TextView) info.findViewById(AppResources.id.nameView)).getText().toString());
        assertEquals("待审核", ((TextView) info.findViewById(AppResources.id.statusView)).getText().toString());
        server.answer("{\"/api/Shop/GetSubmittedUsers\":" + STAFF.replace("\"Status\":0", "\"Status\":1")
                + ",\"/api/Shop/AuditUser\":{\"status\":\"1\",\"msg\":\"\",\"data\":null}}");
        info.findViewById(AppResources.id.approveBtn).performClick();
        AppHost.until(() -> info.isFinishing());
        assertEquals("7", server.sent("/api/Shop/AuditUser", "userId"));

        controller.restart().start().resume();
        AppHost.until(() -> ((EmployeeInfo) list.getAdapter().getItem(0)).getStatus() == 1);
        assertEquals("1001", server.sent("/api/Shop/GetSubmittedUsers", "shopId"));
        assertEquals(2, server.requests("/api/Shop/GetSubmittedUsers").size());
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals("已通过", badge(0).getText().toString());
    }
}
