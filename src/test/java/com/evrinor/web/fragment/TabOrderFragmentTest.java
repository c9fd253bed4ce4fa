/*
 * Tests of the trade-order screen reached from the home tab's order row. openOrders is public and
 * static so that other tests can start from a screen whose orders are already listed.
 */
package com.evrinor.web.fragment;

import static com.evrinor.web.ScreenKit.list;
import static com.evrinor.web.ShopTab.ok;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.widget.*;

import cn.com.app.base.res.R;

import com.evrinor.web.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TabOrderFragmentTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    /** The first tab's 交易订单 (TxOrderActivity, which hosts this fragment), its orders shown. */
    public static Activity openOrders(StubServerRule server, String... more) throws Exception {
        // Any extra answers come first; the two orders answered are o1 with Type 1 and o2 with
        // Type 2.
        Activity orders = ShopTab.tap(server, R.id.order_layout, ShopTab.USER, String.join(",", more),
                ok("/Order/StatisticByDay", "{'SalesAmount':'70','PurchaseAmount':'20.5'}"),
                ok("/Order/CombiningList", "[{'OrderId':'o1','Type':'1','Month':'12月','Amount':'50'},{'OrderId':'o2','Type':'2','Month':'12月','Amount':'20'}]"));
        final ListView rows = list(orders);
        // The two answered orders fill four adapter rows, so the wait ends at 4; 300 ms more lets
        // the rows lay out before they are tapped.
        AppHost.until(() -> rows.getAdapter().getCount() == 4);
        AppHost.run(300);
        return orders;
    }

    @Test
    public void showsTodaysAmountAndOrdersThatOpenTheirDetails() throws Exception {
        Activity orders = openOrders(server);
        assertEquals("今日收款", ((TextView) orders.findViewById(R.id.amountTypeView)).getText().toString());
        // The balance shows PurchaseAmount '20.5' as 20.50, not SalesAmount '70'.
        assertEquals("20.50", ((TextView) orders.findViewById(R.id.balanceView)).getText().toString());
        assertEquals("1", server.sent("/api/Order/CombiningList", "istx"));
        assertEquals("1", server.sent("/api/Order/CombiningList", "pageIndex"));
        // Child 2 is o2's row, so the details screen must get order id o2 and type 2.
        list(orders).getChildAt(2).performClick();
        Intent details = AppHost.nextStarted();
        assertTrue(details.getComponent().getClassName().endsWith(".OrderCombDetailsActivity"));
        assertEquals("o2", details.getStringExtra("tag_orderid"));
        assertEquals("2", details.getStringExtra("tag_type"));
    }
}
