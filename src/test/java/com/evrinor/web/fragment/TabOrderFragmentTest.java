package com.evrinor.web.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.app.base.res.R;

import com.evrinor.web.AppHost;
import com.evrinor.web.StubServerRule;
import com.evrinor.web.activity.OrderCombDetailsActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TabOrderFragmentTest {

    static final String ORDERS = "\"/api/Order/CombiningList\":{\"status\":\"1\",\"data\":["
            + "{\"OrderId\":\"o1\",\"Type\":\"1\",\"Name\":\"张三\",\"Month\":\"12月\",\"Amount\":\"50\",\"Product\":\"红茶\",\"Status\":\"已支付\",\"PayStatus\":1},"
            + "{\"OrderId\":\"o2\",\"Type\":\"2\",\"Name\":\"李四\",\"Month\":\"12月\",\"Amount\":\"20\",\"Product\":\"绿茶\",\"Status\":\"未支付\",\"PayStatus\":0}]}";

    @Rule
    public final StubServerRule server = new StubServerRule();

    /** The first ListView in the view's tree. */
    public static ListView list(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = list(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first tab's 交易订单, with today's amounts and the orders answered. */
    public static Activity openOrders(final StubServerRule server, String answers) throws Exception {
        View tab = TabIndexFragmentTest.tab(TabIndexFragmentTest.openMain(server, TabIndexFragmentTest.USER + "," + ORDERS
                + ",\"/api/Order/StatisticByDay\":{\"status\":\"1\",\"data\":{\"SalesAmount\":\"70\",\"PurchaseAmount\":\"20.5\"}}" + answers));
        tab.findViewById(R.id.order_layout).performClick();
        Activity orders = AppHost.openNext();
        final ListView rows = list(orders.findViewById(R.id.ptrlistview));
        AppHost.until(() -> rows.getAdapter().getCount() == 4);
        AppHost.run(300);
        return orders;
    }

    @Test
    public void showsTodaysAmountAndOrdersThatOpenTheirDetails() throws Exception {
        Activity orders = openOrders(server, "");
        assertEquals("今日收款", ((TextView) orders.findViewById(R.id.amountTypeView)).getText().toString());
        assertEquals("20.50", ((TextView) orders.findViewById(R.id.balanceView)).getText().toString());
        assertEquals("1001", server.sent("/api/Order/StatisticByDay", "shopId"));
        assertEquals("1", server.sent("/api/Order/CombiningList", "istx"));
        assertEquals("1", server.sent("/api/Order/CombiningList", "pageIndex"));

        ListView rows = list(orders.findViewById(R.id.ptrlistview));
        rows.getChildAt(2).performClick();
        Intent details = AppHost.nextStarted();
        assertEquals(OrderCombDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("o2", details.getStringExtra("tag_orderid"));
        assertEquals("2", details.getStringExtra("tag_type"));
    }
}
