/*
 * Checks CouponPtrListView paging against the stub server, which answers every MyCoupons request
 * with the same single coupon. The first load asks for page 1, pulling up asks for page 2 and
 * appends, and pulling down asks for page 1 again and replaces the rows.
 */
package com.evrinor.web.widget.ptrlistview;

import static com.evrinor.web.ScreenKit.drag;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.evrinor.web.ScreenKit;
import com.evrinor.web.StubServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CouponPtrListViewTest {

    private static final String PATH = "/api/Coupon/MyCoupons";

    @Rule
    public final StubServerRule server = new StubServerRule();

    private CouponPtrListView list;

    /** Lets the page request reach the stand-in and its answer reach the list. */
    private void awaitRequests(int count) throws Exception {
        // Polls at most 250 times 20 ms, about five seconds, for the count-th request. It then
        // waits 100 ms more for the answer and idles the main looper so the list's posted updates
        // run before the asserts.
        for (int i = 0; i < 250 && server.requests(PATH).size() < count; i++) {
            Thread.sleep(20);
        }
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String page(int request) throws Exception {
        return server.field(PATH, request, "pageIndex");
    }

    @Test
    public void pullUpLoadsNextPageAndPullDownRestartsAtFirst() throws Exception {
        server.answer("{\"" + PATH + "\": {\"status\":\"1\",\"msg\":\"\",\"data\":[{\"Id\":1,\"Amount\":5,\"MinTradeAmount\":100,\"State\":1,\"Deadline\":\"2027-01-31 23:59:59\"}]}}");
        Activity activity = ScreenKit.host();
        list = new CouponPtrListView(activity, null);
        activity.setContentView(list);
        // A fixed 480 by 800 layout gives the drags below real coordinates inside the list.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);

        list.loadCoupons("1", null);
        awaitRequests(1);
        assertEquals("1", page(0));

        drag(list, 600, 100);
        awaitRequests(2);
        assertEquals("2", page(1));
        // One coupon from each of the two pages.
        assertEquals(2, list.adapter.getCount());

        drag(list, 100, 700);
        awaitRequests(3);
        assertEquals("1", page(2));
        // Page 1 replaced the rows instead of adding a third.
        assertEquals(1, list.adapter.getCount());
    }
}
