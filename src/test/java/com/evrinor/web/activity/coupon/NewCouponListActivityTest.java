/*
 * Robolectric test of the new-coupon screen. Two coupons are parsed from one JSON template and put
 * in the launching Intent under the key the screen reads. The test then checks the summed amount
 * and the row count, that the bottom bar opens the product-buying screen, and that the close view
 * finishes the screen.
 */
package com.evrinor.web.activity.coupon;

import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.ListView;

import com.evrinor.web.AppHost;
import com.evrinor.web.CardHost;
import com.evrinor.web.R;
import com.evrinor.web.ScreenKit;
import com.evrinor.web.StubServerRule;
import com.evrinor.web.activity.BuyProductsActivity;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.activity.business.Shops;
import com.evrinor.web.model.ResponseModel.coupon.CouponInfo;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Nothing in the app starts this screen; it is opened with the extra it reads ("tag_data": the new coupons). */
@RunWith(RobolectricTestRunner.class)
public class NewCouponListActivityTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    @Test
    public void newCouponsTotalledAndUseOpensTheBuyScreen() throws Exception {
        server.answer(Shops.answers());
        AppHost.signIn(CardHost.USER);
        // Only the amount varies between the two coupons; State 1 and a far deadline are shared by
        // both.
        String coupon = "{\"Amount\":%d,\"State\":1,\"Deadline\":\"2099-12-31\"}";
        // Gson parses the joined array into CouponInfo objects, and they are wrapped in an
        // ArrayList to be passed as the serializable extra.
        ArrayList<CouponInfo> coupons = new ArrayList<>(Arrays.asList(new Gson().fromJson("[" + String.format(coupon, 5) + "," + String.format(coupon, 10) + "]", CouponInfo[].class)));
        NewCouponListActivity screen = AppHost.open(new Intent(WebApplication.getInstance(), NewCouponListActivity.class).putExtra("tag_data", coupons));
        // The amounts 5 and 10 from the template add up to the 15元 shown, so the total covers
        // every coupon in the extra.
        assertEquals("15元", ScreenKit.text(screen, R.id.amountView));
        assertEquals(2, ((ListView) screen.findViewById(R.id.listView)).getAdapter().getCount());

        // The bottom bar is what leads to buying products, and the close view only finishes this
        // screen.
        screen.findViewById(R.id.bottomLayout).performClick();
        assertTrue(AppHost.openNext() instanceof BuyProductsActivity);
        screen.findViewById(R.id.closeView).performClick();
        assertTrue(screen.isFinishing());
    }
}
