/*
 * Drives the invite records screen, opened from the invite tab, through its paging against the
 * answers set on the server rule. Each pull up asks GetImmediateAccountList for the next
 * pageIndex, and an empty page ends the paging. Pull down asks for page 1 again. The helpers page
 * and pullUp read the recorded requests and act as the user.
 */
package com.evrinor.web.activity.invite;

import static com.evrinor.web.ScreenKit.drag;
import static com.evrinor.web.ScreenKit.list;
import static com.evrinor.web.ScreenKit.rows;
import static com.evrinor.web.StubServerRule.ok;
import static com.evrinor.web.fragment.InviteTab.expect;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import com.evrinor.web.AppHost;
import com.evrinor.web.R;
import com.evrinor.web.StubServerRule;
import com.evrinor.web.fragment.InviteTab;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InviteRecordsActivityTest {

    /**
     * Every request the screen makes for invitees goes to this path, and page() reads the
     * pageIndex of each one.
     */
    static final String PATH = "/api/Invite/GetImmediateAccountList";
    /**
     * One invitee with ShopCount 3. The same answer stays set for the second page, so each pull up
     * with it adds one more row.
     */
    static final String WANG = ok("[{\"AccountId\":77,\"Name\":\"王五\",\"Level\":2,\"ShopCount\":3,\"Time\":\"2024-05-01\"}]");

    @Rule
    public final StubServerRule server = new StubServerRule();

    /** 邀请记录 on the invite tab, once its first page is in. */
    static InviteRecordsActivity openFromTab(StubServerRule server) throws Exception {
        InviteTab.open(InviteTab.USER)
                .getView().findViewById(R.id.inviteCodeListView).performClick();
        // openNext returns the screen the click started, so the click must come first. The await
        // makes sure the first page has been asked for before any check reads requests.
        InviteRecordsActivity records = AppHost.openNext();
        server.await(PATH, 1);
        return records;
    }

    private String page(int request) throws Exception {
        // request counts from 0, so page(0) is the first request's pageIndex, which is sent as a
        // string.
        return server.field(PATH, request, "pageIndex");
    }

    /** The user scrolls to the end of the list and pulls up. */
    private static void pullUp(ListView list, View ptr) {
        list.scrollListBy(1000);
        drag(ptr, 600, 100);
    }

    /** Invitees page by page: pull up asks for the next page, after an empty page the end is kept, pull down starts again. */
    @Test
    public void recordsListInviteesPageByPage() throws Exception {
        server.answer("{\"" + PATH + "\":" + WANG + "}");
        InviteRecordsActivity records = openFromTab(server);
        View ptr = records.findViewById(R.id.ptrlistview);
        ListView list = list(records);
        assertEquals("1", page(0));
        AppHost.until(() -> list.getChildCount() > 1);
        expect(list.getChildAt(0), R.id.nameView, "王五");
        // ShopCount 3 is shown as the sentence 他有3家认证商户, not as the bare number.
        expect(list.getChildAt(0), R.id.shopCountView, "他有3家认证商户");

        pullUp(list, ptr);
        server.await(PATH, 2);
        assertEquals("2", page(1));
        // The second page is added to the first: one row each, two rows in all.
        AppHost.until(() -> rows(list).getCount() == 2);
        assertEquals(2, rows(list).getCount());

        server.answer("{\"" + PATH + "\":" + ok("[]") + "}");
        pullUp(list, ptr);
        server.await(PATH, 3);
        assertEquals("3", page(2));
        // run(0) lets posted work run, so the toast for the empty third page is shown before it is
        // read.
        AppHost.run(0);
        assertEquals("没有更多了", ShadowToast.getTextOfLatestToast());
        pullUp(list, ptr);
        AppHost.run(300);
        // After the empty page a further pull up sends nothing: there are still three requests,
        // and the two rows are kept.
        assertEquals(3, server.requests(PATH).size());
        assertEquals(2, rows(list).getCount());

        server.answer("{\"" + PATH + "\":" + WANG + "}");
        list.scrollListBy(-1000);
        // A downward drag at the top refreshes. pageIndex goes back to 1, and the one row of the
        // answer replaces the two instead of being added.
        drag(ptr, 100, 700);
        server.await(PATH, 4);
        assertEquals("1", page(3));
        AppHost.until(() -> rows(list).getCount() == 1);
        assertEquals(1, rows(list).getCount());
    }
}
