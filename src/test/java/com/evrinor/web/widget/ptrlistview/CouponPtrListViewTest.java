package com.evrinor.web.widget.ptrlistview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.evrinor.web.StubServerRule;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CouponPtrListViewTest {

    private static final String PATH = "/api/Coupon/MyCoupons";

    @Rule
    public final StubServerRule server = new StubServerRule();

    private CouponPtrListView list;

    /** Drags a finger across the list vertically, from one height to another. */
    private void drag(int fromY, int toY) {
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            int y = fromY + (toY - fromY) * i / 10;
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    /** Lets the page request reach the stand-in and its answer reach the list. */
    private void awaitRequests(int count) throws Exception {
        for (int i = 0; i < 250 && server.requests(PATH).size() < count; i++) {
            Thread.sleep(20);
        }
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String page(int request) throws Exception {
        List<String> fields = server.requests(PATH).get(request);
        return StubServerRule.field(fields, "pageIndex");
    }

    @Test
    public void pullUpLoadsNextPageAndPullDownRestartsAtFirst() throws Exception {
        server.answer("{\"" + PATH + "\": {\"status\":\"1\",\"msg\":\"\",\"data\":[{\"Id\":1,\"Amount\":5,\"MinTradeAmount\":100,\"State\":1,\"Deadline\":\"2027-01-31 23:59:59\"}]}}");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new CouponPtrListView(activity, null);
        activity.setContentView(list);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);

        list.loadCoupons("1", null);
        awaitRequests(1);
        assertEquals("1", page(0));

        drag(600, 100);
        awaitRequests(2);
        assertEquals("2", page(1));
        assertEquals(2, list.adapter.getCount());

        drag(100, 700);
        awaitRequests(3);
        assertEquals("1", page(2));
        assertEquals(1, list.adapter.getCount());
    }
}
