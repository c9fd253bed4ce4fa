/*
 * Opens my coupon list from the invite tab and checks it against the stub server: the state
 * requested for each text tab, how a coupon row shows its amount, minimum and remark, the rules
 * page, and the 去使用 button that shows only with usable coupons. COUPON is filled in per test with
 * a state and extra fields, so one template gives usable, used, locked and unlocked coupons. Each
 * answer set replaces the last, so the second tab's request sees the coupons set after the first
 * tab opened.
 */
package com.evrinor.web.activity.coupon;

import static com.evrinor.web.CardHost.USER;
import static com.evrinor.web.ScreenKit.*;
import static com.evrinor.web.StubServerRule.ok;
import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.evrinor.web.AppHost;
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
    /**
     * %d takes the State, and %s takes any extra fields written with their leading comma, or ""
     * for none.
     */
    static final String COUPON = "{\"Id\":7,\"Amount\":5,\"MinTradeAmount\":100,\"State\":%d,\"Deadline\":\"2099-12-31\"%s}";

    @Rule
    public final StubServerRule server = new StubServerRule();

    private void answer(String coupons) throws Exception {
        // Drops "/api" from the path to get the key the answers use, and wraps the coupons in one
        // list.
        server.answer(Shops.answers(PATH.substring(4), ok("[" + coupons + "]")));
    }

    /** The invite tab's coupon view: my coupons. */
    private static Activity openFromInviteTab() throws Exception {
        InviteTab.open(USER).getView().findViewById(R.id.couponView).performClick();
        return AppHost.openNext();
    }

    /** Coupons by text tab (usable, used, expired); 使用规则 opens the rules page; 去使用 shows with usable ones and opens the buy screen. */
    @Test
    public void inviteTabCouponsByTabAndUseOpensTheBuyScreen() throws Exception {
        answer(String.format(COUPON, 1, ""));
        Activity mine = openFromInviteTab();
        // The first tab asks for state 1.
        assertEquals("1", server.sent(PATH, "state"));
        // Text tabs: the placeholder icons the code hands them stay hidden.
        ViewGroup tab = (ViewGroup) ((ViewGroup) ((ViewGroup) mine.findViewById(R.id.tl_5)).getChildAt(0)).getChildAt(0);
        assertEquals(View.GONE, ((ViewGroup) tab.getChildAt(0)).getChildAt(0).getVisibility());
        ListView list = list(mine);
        View row = row(list, 0);
        assertEquals("5", text(row, R.id.amountView));
        // The minimum line comes from MinTradeAmount 100.
        assertEquals("满100可用", text(row, R.id.perTimeLimitView));
        ViewGroup page = (ViewGroup) mine.findViewById(R.id.ptrlistview).getParent();
        // The 去使用 button is taken as the last child of the page that holds the list; it shows once
        // the usable coupons have loaded.
        View use = page.getChildAt(page.getChildCount() - 1);
        AppHost.until(() -> use.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, use.getVisibility());
        WebApplication.getInstance().setSettings(new HashMap<>(Collections.singletonMap("use_Rule", "{domain}/rule.html")));
        mine.findViewById(R.id.mMenuButton).performClick();
        // The rules address comes from the use_Rule setting, with {domain} filled in and the
        // signed-in user's token and id appended.
        assertTrue(AppHost.started().getStringExtra("tag_url").endsWith("/rule.html?token=tk&userId=2001"));
        use.performClick();
        assertTrue(AppHost.openNext() instanceof BuyProductsActivity);

        answer(String.format(COUPON, 2, ""));
        // The second tab asks for state 2, and with used coupons the button is hidden.
        tab(mine, R.id.tl_5, 1);
        server.await(PATH, 2);
        assertEquals("2", server.sent(PATH, "state"));
        assertEquals(View.GONE, use.getVisibility());
    }

    /** A locked coupon's remark is red; a row reused (as the list scrolls) for another coupon shows its remark grey. */
    @Test
    public void onlyLockedCouponsHaveARedRemark() throws Exception {
        // Two coupons with state 1: the first is locked and has a remark, the second has a remark
        // but no Locked field.
        answer(String.format(COUPON, 1, ",\"Locked\":1,\"Remark\":\"锁定\"") + "," + String.format(COUPON, 1, ",\"Remark\":\"满减\""));
        ListView list = list(openFromInviteTab());
        View row = row(list, 0);
        TextView remark = row.findViewById(R.id.remarkView);
        assertEquals(list.getResources().getColor(R.color.coupon_color), remark.getCurrentTextColor());
        // Passing row 0 as the view to reuse must give the same view back, now bound to the second
        // coupon, so the colour checked next is the one reset for it.
        assertSame(row, rows(list).getView(1, row, list));
        assertEquals("满减", remark.getText().toString());
        assertEquals(list.getResources().getColor(R.color.txt_gray), remark.getCurrentTextColor());
    }
}
