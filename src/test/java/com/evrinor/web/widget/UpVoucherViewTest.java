/*
 * Drives UpVoucherView against the stub server. setInfo loads the order's one voucher, which has
 * ten earlier pictures, and a newly taken picture is uploaded. Clicks in the grid then pick
 * earlier pictures up to a cap of nine in all, with the taken one counted. Last, submit saves them
 * and ends the screen. The test checks the limit message, the exact url list sent and the refresh
 * event.
 */
package com.evrinor.web.widget;

import static com.evrinor.web.ScreenKit.message;
import static com.evrinor.web.ShopTab.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.widget.*;

import cn.com.app.base.res.R;

import com.evrinor.web.*;
import com.evrinor.web.model.event.RefreshVouncherEvent;

import java.util.*;

import org.greenrobot.eventbus.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

/** Nothing in the code hosts UpVoucherView (its layout only): a plain screen holds it here. */
@RunWith(RobolectricTestRunner.class)
public class UpVoucherViewTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    /**
     * Counts RefreshVouncherEvent posts while this test is registered on the default EventBus;
     * submit must post exactly one.
     */
    private int refreshed;

    @Subscribe
    public void onRefresh(RefreshVouncherEvent event) {
        refreshed++;
    }

    @Test
    public void takenAndEarlierPicturesAreSubmittedAtMostNine() throws Exception {
        String images = "{'Url':'http://v/0'}";
        for (int i = 1; i < 10; i++) {
            images += ",{'Url':'http://v/" + i + "'}";
        }
        server.answer(q("{" + ok("/OfflinePay/GetUserVouchers", "[{'Images':[" + images + "]}]") + ","
                + ok("/OfflinePay/SaveVoucher", "{}") + "," + TOKEN + "}"));
        AppHost.signIn("{\"ShopId\":1001,\"UserId\":2001}");
        Activity host = ScreenKit.host();
        UpVoucherView view = new UpVoucherView(host);
        host.setContentView(view);
        view.setInfo("g1");
        final ListView vouchers = (ListView) view.findViewById(R.id.listView);
        AppHost.until(() -> vouchers.getAdapter().getCount() == 1);
        assertEquals("g1", server.sent("/api/OfflinePay/GetUserVouchers", "orderId"));
        // A picture taken for the voucher, as the host hands over the picker's answer: uploaded.
        view.setImageUrls(new ArrayList<>(Collections.singletonList(picture())));
        assertTrue(AppHost.until(view::isImageUploadDone));
        String taken = view.getUrls();
        assertTrue(taken, taken.startsWith("http://img.example/"));

        // getView builds a fresh row for voucher 0, and that row's grid adapter holds its ten
        // earlier pictures.
        GridView pictures = (GridView) vouchers.getAdapter().getView(0, null, vouchers).findViewById(R.id.voucherGridView);
        // The taken picture already counts as one, so clicks on v/0 to v/7 select (nine in all)
        // and those on v/8 and v/9 hit the limit.
        for (int i = 0; i < 10; i++) {
            pictures.getAdapter().getView(i, null, pictures).performClick();
        }
        assertEquals("商品数量已经达到上限", message());
        // Clicking v/0 and v/3 again unselects them, leaving v/1, v/2 and v/4 to v/7 after the
        // taken url in the saved list.
        pictures.getAdapter().getView(0, null, pictures).performClick();
        pictures.getAdapter().getView(3, null, pictures).performClick();

        // Registered only around submit, so the count reflects that call alone.
        EventBus.getDefault().register(this);
        view.submit("g1");
        assertTrue(AppHost.until(host::isFinishing));
        EventBus.getDefault().unregister(this);
        assertEquals("g1", server.sent("/api/OfflinePay/SaveVoucher", "orderId"));
        assertEquals(taken + ",http://v/1,http://v/2,http://v/4,http://v/5,http://v/6,http://v/7", server.sent("/api/OfflinePay/SaveVoucher", "urls"));
        assertEquals(1, refreshed);
    }
}
