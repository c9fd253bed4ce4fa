package com.evrinor.web.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.ViewFlipper;

import cn.com.app.lib.res.AppResources;

import com.evrinor.web.AppHost;
import com.evrinor.web.StubServerRule;
import com.evrinor.web.model.ResponseModel.PaymentFlowListItem;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Nothing in the code starts NullahFlowsActivity: it is opened with the first page in "tag_data". */
@RunWith(RobolectricTestRunner.class)
public class NullahFlowsActivityTest {

    static final String PATH = "/api/Order/GetPaymentsFlowList";

    @Rule
    public final StubServerRule server = new StubServerRule();

    private NullahFlowsActivity screen;
    private ListView list;

    static String flows(String... flowNos) {
        StringBuilder rows = new StringBuilder();
        for (String no : flowNos) {
            rows.append(rows.length() == 0 ? "" : ",").append("{\"Day\":\"15日\",\"Month\":\"12月\",\"Title\":\"销售收入\",\"Amount\":\"10.00\",\"FlowNo\":\"" + no + "\"}");
        }
        return "[" + rows + "]";
    }

    private void open(String firstPage, String answer) throws Exception {
        server.answer("{\"" + PATH + "\":" + answer + ",\"/api/Order/GetPaymentsFlow\":{\"status\":\"1\",\"data\":{\"FlowNo\":\"F2\",\"FlowType\":\"3\"}}}");
        ArrayList<PaymentFlowListItem> rows = new Gson().fromJson(firstPage, new TypeToken<ArrayList<PaymentFlowListItem>>() {
        }.getType());
        screen = AppHost.open(new Intent(RuntimeEnvironment.getApplication(), NullahFlowsActivity.class).putExtra("tag_data", rows));
        list = (ListView) screen.findViewById(AppResources.id.flowsListView);
    }

    private void pull(int fromY, int toY, final int requests) throws Exception {
        View ptr = screen.findViewById(AppResources.id.ptr_layout);
        long t = SystemClock.uptimeMillis();
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * i / 10, 0));
        }
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100, toY, 0));
        AppHost.until(() -> server.requests(PATH).size() == requests);
        AppHost.run(400);
    }

    private String page() throws Exception {
        return server.sent(PATH, "pageIndex");
    }

    private static String ok(String data) {
        return "{\"status\":\"1\",\"msg\":\"\",\"data\":" + data + "}";
    }

    @Test
    public void showsTheFlowsItIsHandedAndOpensOne() throws Exception {
        open(flows("F1", "F2"), ok("[]"));
        assertEquals(2, list.getAdapter().getCount());
        View second = list.getAdapter().getView(1, null, list);
        assertEquals(View.GONE, second.findViewById(AppResources.id.monthLayout).getVisibility());
        second.performClick();
        AppHost.until(() -> server.requests("/api/Order/GetPaymentsFlow").size() > 0);
        assertEquals("F2", server.sent("/api/Order/GetPaymentsFlow", "flowNo"));
        assertTrue(AppHost.openNext() instanceof NullahFlowsDetailsActivity);
    }

    @Test
    public void pullUpAddsPagesAndPullDownStartsOver() throws Exception {
        open(flows("F1"), ok(flows("F2", "F3")));
        pull(280, 20, 1);
        assertEquals("2", page());
        assertEquals(3, list.getAdapter().getCount());

        server.answer("{\"" + PATH + "\":" + ok("[]") + "}");
        pull(280, 20, 2);
        assertEquals("3", page());
        assertEquals("没有更多了", ShadowToast.getTextOfLatestToast());

        server.answer("{\"" + PATH + "\":" + ok(flows("F9")) + "}");
        list.setSelection(0);
        pull(20, 300, 3);
        assertEquals("1", page());
        assertEquals(1, list.getAdapter().getCount());

        // A page the server refuses leaves the list as it was, and the list can be pulled again.
        server.answer("{\"" + PATH + "\":{\"status\":\"0\",\"msg\":\"系统繁忙\"}}");
        pull(20, 300, 4);
        server.answer("{\"" + PATH + "\":" + ok("[]") + "}");
        pull(20, 300, 5);
        assertEquals(2, ((ViewFlipper) screen.findViewById(AppResources.id.viewFlipper)).getDisplayedChild());
    }
}
