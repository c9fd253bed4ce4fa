package cn.com.a.a.adapter;

import static org.junit.Assert.*;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessageAdapterTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    /** A tapped message is marked read, and stays so when the list is drawn again. */
    @Test
    public void tappedMessageStaysRead() throws Exception {
        server.answer("{\"/api/Push/GetMessages\": {\"status\":\"1\",\"msg\":\"\",\"data\":" + MessageActivityTest.MESSAGES + "}}");
        MessageActivity.start(Robolectric.buildActivity(Activity.class).setup().get(), 1001, false);
        MessageActivity messages = AppHost.openNext();
        final View frame = messages.findViewById(R.id.ptrlistview);
        final ListView list = MessageActivityTest.rows(frame);
        assertTrue(AppHost.until(() -> list.getChildCount() == 3));
        list.getChildAt(0).performClick();
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.redDotView).getVisibility());
        assertTrue(AppHost.until(() -> "m1".equals(server.sent("/api/Account/ClearUserMsgDot", "messageId"))));

        // Pulling up at the end brings the next page, and the list is drawn again.
        long t = SystemClock.uptimeMillis();
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 600, 0));
        for (int i = 1; i <= 10; i++) {
            frame.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, 600 - 50 * i, 0));
        }
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100, 100, 0));
        assertTrue(AppHost.until(() -> list.getAdapter().getCount() == 5 && !list.isLayoutRequested()));
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.redDotView).getVisibility());
    }
}
