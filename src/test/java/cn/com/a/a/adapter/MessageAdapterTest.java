/*
 * Robolectric test that a message's read state survives a redraw of the list. It stubs
 * GetMessages, starts MessageActivity for shop 1001 and waits for three rows. It then taps the
 * first row and checks that its red dot is hidden and that ClearUserMsgDot was sent with messageId
 * m1. Next it drags the list up to load another page. Once five rows are shown and layout has
 * settled, the first row must still show no dot.
 */
package cn.com.a.a.adapter;

import static com.evrinor.web.ScreenKit.drag;
import static com.evrinor.web.ScreenKit.host;
import static com.evrinor.web.ScreenKit.list;
import static com.evrinor.web.StubServerRule.ok;
import static org.junit.Assert.*;

import android.view.View;
import android.widget.ListView;

import com.evrinor.web.AppHost;
import com.evrinor.web.R;
import com.evrinor.web.StubServerRule;
import com.evrinor.web.activity.user.MessageActivity;
import com.evrinor.web.activity.user.MessageActivityTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessageAdapterTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    /** A tapped message is marked read, and stays so when the list is drawn again. */
    @Test
    public void tappedMessageStaysRead() throws Exception {
        server.answer("{\"/api/Push/GetMessages\": " + ok(MessageActivityTest.MESSAGES) + "}");
        MessageActivity.start(host(), 1001, false);
        MessageActivity messages = AppHost.openNext();
        final ListView list = list(messages);
        // Three child rows mean the first page has been drawn.
        assertTrue(AppHost.until(() -> list.getChildCount() == 3));
        list.getChildAt(0).performClick();
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.redDotView).getVisibility());
        // The clear request goes out asynchronously, so the test polls until the stub records it.
        assertTrue(AppHost.until(() -> "m1".equals(server.sent("/api/Account/ClearUserMsgDot", "messageId"))));

        // Pulling up at the end brings the next page, and the list is drawn again.
        drag(messages.findViewById(R.id.ptrlistview), 600, 100);
        // Waiting for the layout pass as well as the count means getChildAt(0) below is a row
        // rebuilt after the new page arrived.
        assertTrue(AppHost.until(() -> list.getAdapter().getCount() == 5 && !list.isLayoutRequested()));
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.redDotView).getVisibility());
    }
}
