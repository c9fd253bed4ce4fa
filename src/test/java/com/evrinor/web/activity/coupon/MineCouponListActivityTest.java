package com.evrinor.web.activity.coupon;

import static com.evrinor.web.CardHost.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.evrinor.web.AppHost;
import com.evrinor.web.CardHost;
import com.evrinor.web.R;
import com.evrinor.web.StubServerRule;
import com.evrinor.web.activity.BuyProductsActivity;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.activity.business.Shops;
import com.evrinor.web.fragment.InviteTab;

import java.util.Collections;
import java.util.HashMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MineCouponListActivityTest {

    static final String PATH = "/api/Coupon/MyCoupons";
    static final String COUPON = "{\"Id\":7,\"Amount\":5,\"MinTradeAmount\":100,\"State\":%d,\"Deadline\":\"2099-12-31 23:59:59\"}";

    @Rule
    public final StubServerRule server = new StubServerRule();

    private void answer(String coupons) throws Exception {
        server.answer(Shops.answers(PATH.substring(4), ok("[" + coupons + "]")));
    }

    /** The invite tab's coupon view: the list of my coupons. */
    private static Activity openFromInviteTab() throws Exception {
        InviteTab.open(CardHost.USER).getView().findViewById(R.id.couponView).performClick();
        return Shops.next();
    }

    /** Usable, used and expired coupons by tab; 去使用 (under the list) shows with usable ones and opens the buy screen. */
    @Test
    public void inviteTabCouponsByTabAndUseOpensTheBuyScreen() throws Exception {
        answer(String.format(COUPON, 1));
        Activity mine = openFromInviteTab();
        assertEquals("1", server.sent(PATH, "state"));
        assertEquals("1", server.sent(PATH, "pageIndex"));
        ListView list = Shops.list(mine);
        View row = Shops.row(list, 0);
        assertEquals("5", Shops.text(row, R.id.amountView));
        assertEquals("满100可用", Shops.text(row, R.id.perTimeLimitView));
        ViewGroup page = (ViewGroup) list.getParent().getParent().getParent();
        View use = page.getChildAt(page.getChildCount() - 1);
        AppHost.until(() -> use.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, use.getVisibility());

        answer(String.format(COUPON, 2));
        CardHost.tab(mine, R.id.tl_5, 1);
        InviteTab.await(server, PATH, 2);
        assertEquals("2", server.sent(PATH, "state"));
        assertEquals(View.GONE, use.getVisibility());

        answer("");
        CardHost.tab(mine, R.id.tl_5, 0);
        InviteTab.await(server, PATH, 3);
        assertEquals("1", server.sent(PATH, "state"));
        assertEquals(View.GONE, use.getVisibility());

        use.performClick();
        assertTrue(Shops.next() instanceof BuyProductsActivity);
    }

    /** The 我的 tab's coupon row opens the list too; 使用规则 opens the rules page the server settings name. */
    @Test
    public void mineTabCouponRowAndTheUseRules() throws Exception {
        answer(String.format(COUPON, 1));
        WebApplication.getInstance().setSettings(new HashMap<>(Collections.singletonMap("use_Rule", "{domain}/coupon_rule.html")));
        CardHost.openMineTab().findViewById(R.id.couponCardLayout).performClick();
        Activity mine = Shops.next();
        assertTrue(mine instanceof MineCouponListActivity);
        mine.findViewById(R.id.mMenuButton).performClick();
        assertTrue(InviteTab.started().getStringExtra("tag_url").endsWith("/coupon_rule.html?token=tk&userId=2001"));
    }

    /** A locked coupon's remark is red; as the list scrolls and rows are reused, the other coupons' remarks stay grey. */
    @Test
    public void onlyLockedCouponsHaveARedRemarkAsTheListScrolls() throws Exception {
        StringBuilder coupons = new StringBuilder();
        for (int i = 0; i < 12; i++) {
            coupons.append(i > 0 ? "," : "").append(String.format(COUPON, 1).replace("}", ",\"Locked\":" + (i == 0 ? 1 : 0) + ",\"Remark\":\"备注" + i + "\"}"));
        }
        answer(coupons.toString());
        Activity mine = openFromInviteTab();
        ListView list = Shops.list(mine);
        Shops.row(list, 11);
        AppHost.run(100);
        assertEquals(mine.getResources().getColor(R.color.coupon_color), ((TextView) list.getChildAt(0).findViewById(R.id.remarkView)).getCurrentTextColor());
        list.scrollListBy(4000);
        AppHost.run(100);
        assertTrue(list.getFirstVisiblePosition() > 0);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView remark = list.getChildAt(i).findViewById(R.id.remarkView);
            if (remark != null) {
                assertEquals(remark.getText().toString(), mine.getResources().getColor(R.color.txt_gray), remark.getCurrentTextColor());
            }
        }
    }
}
