package com.evrinor.web.activity.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.com.app.main.res.R;

import com.evrinor.web.AppHost;
import com.evrinor.web.StubServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The friend requests. Nothing in the code starts them: opened with their own starter, Activity_FriendLogs.start. */
@RunWith(RobolectricTestRunner.class)
public class Activity_FriendLogsTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    static final String PATH = "/api/FriendLog/GetFriendLogs";
    static final String OK = "{\"status\":\"1\",\"msg\":\"\",\"data\":";

    static String logs(String... ids) {
        StringBuilder list = new StringBuilder(OK + "[");
        for (int i = 0; i < ids.length; i++) {
            list.append(i > 0 ? "," : "").append("{\"LogId\":\"").append(ids[i]).append("\",\"ShopName\":\"店").append(ids[i])
                    .append("\",\"Remark\":\"我是").append(ids[i]).append("\",\"Status\":0}");
        }
        return list.append("]}").toString();
    }

    static Activity_FriendLogs open() throws Exception {
        AppHost.signIn("{\"ShopId\":1001,\"UserId\":2001}");
        Activity_FriendLogs.start(Robolectric.buildActivity(Activity.class).setup().get());
        return AppHost.openNext();
    }

    private static void drag(View view, int fromY, int toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    @Test
    public void acceptingARequestConfirmsIt() throws Exception {
        server.answer("{\"" + PATH + "\":" + logs("L1", "L2") + ",\"/api/FriendLog/ConfirmLog\":" + OK + "null}}");
        Activity_FriendLogs screen = open();
        assertEquals("1", server.sent(PATH, "pageIndex"));
        assertEquals("20", server.sent(PATH, "pageSize"));
        ListView list = screen.findViewById(R.id.listView);
        TextView accept = list.getChildAt(1).findViewById(R.id.statusView);
        assertEquals("通过", accept.getText().toString());
        accept.performClick();
        AppHost.until(() -> "已通过".equals(((TextView) list.getChildAt(1).findViewById(R.id.statusView)).getText().toString()));
        assertEquals("L2", server.sent("/api/FriendLog/ConfirmLog", "logId"));
        assertTrue(server.requests("/api/FriendV2/DelFriend").isEmpty());
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        assertEquals("通过", ((TextView) list.getChildAt(0).findViewById(R.id.statusView)).getText().toString());
    }

    @Test
    public void pullUpAddsTheNextPageAndPullDownStartsAgain() throws Exception {
        server.answer("{\"" + PATH + "\":" + logs("L1") + "}");
        Activity_FriendLogs screen = open();
        View ptr = screen.findViewById(R.id.ptr_layout);
        ListView list = screen.findViewById(R.id.listView);
        server.answer("{\"" + PATH + "\":" + logs("L2", "L3") + "}");
        drag(ptr, 600, 100);
        AppHost.until(() -> list.getAdapter().getCount() == 3);
        assertEquals("2", server.sent(PATH, "pageIndex"));

        server.answer("{\"" + PATH + "\":" + OK + "[]}}");
        drag(ptr, 600, 100);
        AppHost.until(() -> "没有更多了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("3", server.sent(PATH, "pageIndex"));
        assertEquals(3, list.getAdapter().getCount());

        server.answer("{\"" + PATH + "\":" + logs("L9") + "}");
        drag(ptr, 100, 700);
        AppHost.until(() -> list.getAdapter().getCount() == 1);
        assertEquals("1", server.sent(PATH, "pageIndex"));
    }

    @Test
    public void noRequestsShowsTheEmptyPage() throws Exception {
        server.answer("{\"" + PATH + "\":" + OK + "[]}}");
        Activity_FriendLogs screen = open();
        assertEquals(1, ((ViewFlipper) screen.findViewById(R.id.viewFlipper)).getDisplayedChild());
    }
}
