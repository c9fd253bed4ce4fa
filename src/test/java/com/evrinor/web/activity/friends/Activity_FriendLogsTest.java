/*
 * Robolectric test of the friend-request list and a sender's profile. The page helper builds a
 * list answer whose outer JSON object is left open, so callers can add more paths before closing
 * it. open signs in a user, starts the list with its own starter and keeps the list view for the
 * checks. The tests cover accepting a request in the list and on the profile, retrying a failed
 * next page, and editing the profile's remark and listing the business license.
 */
package com.evrinor.web.activity.friends;

import static com.evrinor.web.ScreenKit.*;
import static com.evrinor.web.StubServerRule.ok;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import cn.com.app.main.res.R;

import com.evrinor.web.AppHost;
import com.evrinor.web.StubServerRule;
import com.evrinor.web.model.ResponseModel.Friends.FriendInfo;
import com.google.gson.Gson;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Friend requests (own starter) and a profile as they take it back (888); nothing in the code starts them. */
@RunWith(RobolectricTestRunner.class)
public class Activity_FriendLogsTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    static final String PATH = "/api/FriendLog/GetFriendLogs";

    private Activity_FriendLogs logs;
    private ListView list;

    /**
     * Each id becomes a pending request (Status 0), and a comma goes only between entries.
     */
    private static String page(String... ids) {
        StringBuilder page = new StringBuilder();
        for (String id : ids) {
            page.append(page.length() > 0 ? "," : "").append("{\"LogId\":\"").append(id).append("\",\"Status\":0}");
        }
        // The outer object is deliberately not closed, so the caller must append any extra paths
        // and then the closing brace.
        return "{\"" + PATH + "\":" + ok("[" + page + "]");
    }

    private void open(String more) throws Exception {
        server.answer(page("L1", "L2") + more + "}");
        AppHost.signIn("{\"ShopId\":1001,\"UserId\":2001}");
        Activity_FriendLogs.start(host());
        logs = AppHost.openNext();
        list = find(logs, R.id.listView);
    }

    /**
     * The list is measured and laid out before reading, so getChildAt returns the current row
     * views after a data change.
     */
    private String status(int row) {
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        return text(list.getChildAt(row), R.id.statusView);
    }

    /** L2's sender's profile, started as the request list would take it back (888). */
    private Intent profile() {
        FriendInfo friend = new Gson().fromJson("{\"LogId\":\"L2\",\"LogRemark\":\"我是王五\",\"ShopId\":\"3001\",\"IsFriend\":0,"
                + "\"ShopName\":\"北京商行\"}", FriendInfo.class);
        // The profile is started from the list screen with request code 888, so its result can
        // later be returned to the list.
        logs.startActivityForResult(new Intent(logs, Activity_FriendInfo.class).putExtra("tag_data", friend), 888);
        return shadowOf(logs).getNextStartedActivityForResult().intent;
    }

    @Test
    public void requestsAreAcceptedInTheListAndOnTheProfile() throws Exception {
        open(",\"/api/FriendLog/ConfirmLog\":" + ok("null"));
        assertEquals("1", server.sent(PATH, "pageIndex"));
        assertEquals("通过", status(0));
        // Accepting row 0 sends ConfirmLog for L1, and that row alone changes to 已通过.
        click(list.getChildAt(0), R.id.statusView);
        AppHost.until(() -> "已通过".equals(status(0)));
        assertEquals("L1", server.sent("/api/FriendLog/ConfirmLog", "logId"));
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        assertEquals("通过", status(1));

        Intent request = profile();
        Activity_FriendInfo info = AppHost.open(request);
        assertEquals("我是王五", text(info, R.id.remarkContentView));
        click(info, R.id.addView);
        AppHost.until(() -> "查看".equals(text(info, R.id.addView)));
        assertEquals("L2", server.sent("/api/FriendLog/ConfirmLog", "logId"));
        // Accepting on the profile confirms L2 and never calls the delete-friend request.
        assertTrue(server.requests("/api/FriendV2/DelFriend").isEmpty());
        // Backing out produces the profile's result; returning it to the list marks row 1 as
        // accepted there too.
        info.onBackPressed();
        returnResult(logs, info);
        assertEquals("已通过", status(1));
    }

    /** A next page that fails is asked for again at the next pull up. */
    @Test
    public void failedNextPageIsAskedForAgain() throws Exception {
        open("");
        // The next page fails with HTTP 500 and an empty body.
        server.answer("{\"" + PATH + "\":{\"httpStatus\":500,\"body\":\"\"}}");
        drag(find(logs, R.id.ptr_layout), 600, 100);
        server.await(PATH, 2);
        server.answer(page("L3") + "}");
        drag(find(logs, R.id.ptr_layout), 600, 100);
        server.await(PATH, 3);
        // The retry asks for page 2 again, because the failed page did not move the page index
        // forward.
        assertEquals("2", server.sent(PATH, "pageIndex"));
        // Three rows are L1 and L2 from the first page plus L3 from the retried page.
        assertEquals(3, list.getAdapter().getCount());
    }

    @Test
    public void profileRemarkComesBackAndLicenseIsListed() throws Exception {
        open(",\"/api/Friend/SetRemarkName\":" + ok("null") + ",\"/api/Friend/GetShopBusinessLicense\":"
                + ok("{\"Items\":[{\"Name\":\"企业名称\",\"Value\":\"北京商行有限公司\"},{\"Name\":\"法定代表人\",\"Value\":\"王五\"}]}"));
        Activity info = AppHost.open(profile());
        // With no remark set, the remark line shows the shop's own name.
        assertEquals("北京商行", text(info, R.id.shopNameRemarkView));
        click(info, R.id.remarkLayout);
        // Tapping the remark row starts the remark editor for a result, and its Intent is taken
        // from the shadow.
        Intent edit = shadowOf(info).getNextStartedActivityForResult().intent;
        Activity remark = AppHost.open(edit);
        type(remark, R.id.shopNameRemarkView, "老王的店");
        type(remark, R.id.userNameRemarkView, "老王");
        click(remark, R.id.mMenuButton);
        AppHost.until(() -> remark.isFinishing());
        assertEquals("3001", server.sent("/api/Friend/SetRemarkName", "shopId"));
        assertEquals("老王的店", server.sent("/api/Friend/SetRemarkName", "shopNameRemark"));
        // Once the editor's result comes back, the shop remark replaces the name, and the
        // registered name moves to the line prefixed 注册名：.
        returnResult(info, remark);
        assertEquals("老王的店", text(info, R.id.shopNameRemarkView));
        assertEquals("注册名：北京商行", text(info, R.id.shopNameView));

        click(info, R.id.businessLicenseLayout);
        Activity license = AppHost.openNext();
        ListView items = find(license, R.id.listView);
        AppHost.until(() -> items.getAdapter().getCount() == 2);
        assertEquals("3001", server.sent("/api/Friend/GetShopBusinessLicense", "shopId"));
        // The same measure and layout as in status are needed before the license rows can be read.
        items.measure(0, 0);
        items.layout(0, 0, 480, 800);
        assertEquals("企业名称", text(items.getChildAt(0), R.id.nameView));
        assertEquals("北京商行有限公司", text(items.getChildAt(0), R.id.valueView));
    }
}
