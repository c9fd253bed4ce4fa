/*
 * Robolectric test of picking a coupon while paying a shop. The private open helper drives the
 * pay-the-shop screen to the coupon list it starts for a result. The test then clicks rows, checks
 * the refusal of a locked coupon, and feeds the chosen coupon back so it is sent with the unified
 * order. The buy field is set by open and reused afterwards to receive the result, so open must
 * run first.
 */
package com.evrinor.web.activity.coupon;

import static com.evrinor.web.ScreenKit.*;
import static com.evrinor.web.StubServerRule.ok;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.evrinor.web.AppHost;
import com.evrinor.web.R;
import com.evrinor.web.StubServerRule;
import com.evrinor.web.activity.business.BuyBusinessShopActivity;
import com.evrinor.web.activity.business.Shops;
import com.evrinor.web.model.ResponseModel.coupon.CouponInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class SelCouponListActivityTest {

    static final String PAY = "/api/PayV2/UnifiedOrder";
    /**
     * The placeholders fill Id, State and Locked; every coupon has amount 5 and a minimum trade of
     * 100, so each is valid for the 300 typed below.
     */
    static final String COUPON = "{\"Id\":%d,\"Amount\":5,\"MinTradeAmount\":100,\"State\":%d,\"Locked\":%d,\"Deadline\":\"2099-12-31\"}";

    @Rule
    public final StubServerRule server = new StubServerRule();

    /** 确认 on the pay-the-shop screen, with the given usable coupons and a disabled one: the coupon list (request 502). */
    private SelCouponListActivity open(String able) throws Exception {
        // Coupon 8 always sits in the Disable list, so every list ends with one coupon that cannot
        // be used.
        server.answer(Shops.answers("/Coupon/UsableCoupons", ok("{\"Able\":[" + able + "],\"Disable\":[" + String.format(COUPON, 8, 0, 0) + "]}")));
        buy = Shops.openBuyShop();
        Shops.chooseCard(buy);
        type(buy, R.id.et_amount, "300");
        buy.findViewById(R.id.btn_commit).performClick();
        // Committing the payment starts the coupon list for a result, and 502 is the request code
        // the result is later matched on.
        ShadowActivity.IntentForResult ask = Shops.asked(buy, SelCouponListActivity.class);
        assertEquals(502, ask.requestCode);
        return AppHost.open(ask.intent);
    }

    /**
     * Kept between open and the test body so that the coupon list's result can be returned to the
     * same pay screen.
     */
    private BuyBusinessShopActivity buy;

    /** Usable coupons counted (not the disabled one); a locked one is refused with a notice; the one picked goes with the payment. */
    @Test
    public void usableCouponPickedGoesWithThePayment() throws Exception {
        // Coupon 6 is usable but locked (State 1, Locked 1), and coupon 7 is usable and free
        // (State 1, Locked 0), giving rows 0 and 1, then disabled coupon 8 at row 2.
        SelCouponListActivity coupons = open(String.format(COUPON, 6, 1, 1) + "," + String.format(COUPON, 7, 1, 0));
        // The usable-coupon request carries the typed amount, 300.
        assertEquals("300", server.sent("/api/Coupon/UsableCoupons", "amount"));
        // The count is 2 because only the Able list is counted; disabled coupon 8 is left out.
        assertEquals("可使用优惠券(2张)", text(coupons, R.id.couponcountView));
        ListView list = coupons.findViewById(R.id.listView);
        // Row 2 is the disabled coupon, whose use button is hidden.
        assertEquals(View.GONE, list.getAdapter().getView(2, null, list).findViewById(R.id.useView).getVisibility());
        // Row 0 is the locked coupon: tapping it shows the 24-hour lock notice and leaves the list
        // open.
        list.getAdapter().getView(0, null, list).findViewById(R.id.useView).performClick();
        assertEquals("该优惠券未支付已锁定，24小时后退还，请选择其他优惠券", message());
        assertFalse(coupons.isFinishing());

        View use = list.getAdapter().getView(1, null, list).findViewById(R.id.useView);
        assertEquals(View.VISIBLE, use.getVisibility());
        use.performClick();
        assertTrue(coupons.isFinishing());
        // The chosen coupon travels back in the result Intent under Intent.EXTRA_TEMPLATE, and
        // here it is coupon 7.
        assertEquals(7, ((CouponInfo) shadowOf(coupons).getResultIntent().getSerializableExtra(Intent.EXTRA_TEMPLATE)).getId());
        // Handing the result to the pay screen makes it continue the order, and the coupon id goes
        // out as ucId.
        returnResult(buy, coupons);
        assertEquals("7", server.sent(PAY, "ucId"));
    }
}
