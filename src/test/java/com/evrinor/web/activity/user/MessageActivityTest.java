/*
 * Tests the message row on the first tab. A push refresh makes the tab show the red dot. A tap
 * hides the dot, clears it on the server and opens MessageActivity for the shop. That list shows
 * the customer-service phone as a first row that dials the number, then the messages, with an
 * unread dot and a day header only where the day changes.
 */
package com.evrinor.web.activity.user;

import static com.evrinor.web.ScreenKit.list;
import static com.evrinor.web.StubServerRule.ok;
import static org.junit.Assert.*;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evrinor.web.AppHost;
import com.evrinor.web.R;
import com.evrinor.web.StubServerRule;
import com.evrinor.web.activity.MainTabActivity;
import com.evrinor.web.core.ServiceHub;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {

    /**
     * There are two messages from the same day; the first is unread (Read 0), the second read.
     */
    public static final String MESSAGES = "[{\"MessageId\":\"m1\",\"Message\":\"您的提现已到账\",\"CreateTime\":\"2025-01-03 09:30:00\",\"Read\":0},"
            + "{\"MessageId\":\"m2\",\"Message\":\"店铺资料已通过审核\",\"CreateTime\":\"2025-01-03 08:00:00\",\"Read\":1}]";

    @Rule
    public final StubServerRule server = new StubServerRule();

    /** The message row clears its dot and lists the shop's messages. */
    @Test
    public void messageRowShowsShopMessages() throws Exception {
        // GetAccountMessage answers the service phone number, which the list shows in its first
        // row.
        server.answer("{\"/api/Account/GetUser\": " + ok(UserCenterBaseInfoActivityTest.USER) + ", \"/api/Account/GetRedDotCount\": " + ok("{\"NewMsg\":2}")
                + ", \"/api/Account/GetAccountMessage\": " + ok("\"400-800-1234\"") + ", \"/api/Push/GetMessages\": " + ok(MESSAGES) + "}");
        MainTabActivity main = UserCenterBaseInfoActivityTest.firstTab();
        final View row = main.findViewById(R.id.message_layout);
        final View dot = main.findViewById(R.id.view_red_dot);
        // New messages come in: the service asks the screens to reload, and the tab shows the dot.
        ServiceHub.getInstance().refresh();
        assertTrue(AppHost.until(() -> dot.getVisibility() == View.VISIBLE));
        row.performClick();
        // The dot hides as soon as the row is tapped, before the messages screen opens.
        assertEquals(View.GONE, dot.getVisibility());
        MessageActivity messages = AppHost.openNext();
        assertEquals("NewMsg", server.sent("/api/Account/ClearRedDot", "type"));
        assertEquals("1001", server.sent("/api/Shop/ClearRedDot", "shopId"));
        assertEquals("1001", server.sent("/api/Push/GetMessages", "shopId"));

        final ListView list = list(messages);
        // The wait lasts until both the adapter and the laid-out list hold four rows.
        assertTrue(AppHost.until(() -> list.getAdapter().getCount() == 4 && list.getChildCount() == 4));
        // run(0) flushes posted work so the row views carry their bound text.
        AppHost.run(0);
        assertEquals("客服电话：400-800-1234", ((TextView) list.getChildAt(0)).getText().toString());
        assertEquals("您的提现已到账", ((TextView) list.getChildAt(1).findViewById(R.id.messageView)).getText().toString());
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.redDotView).getVisibility());
        // The second message shares the first one's day, so its day header is hidden.
        assertEquals(View.GONE, list.getChildAt(2).findViewById(R.id.dayView).getVisibility());
        list.getChildAt(0).performClick();
        // The phone row starts an intent whose data is the number as a tel: URI.
        assertEquals("tel:400-800-1234", AppHost.nextStarted().getData().toString());
    }
}
