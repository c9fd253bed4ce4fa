package com.evrinor.web.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import cn.com.app.base.res.AppResources;

import com.evrinor.web.AppHost;
import com.evrinor.web.StubServerRule;
import com.evrinor.web.activity.AddProductActivityTest;
import com.evrinor.web.fragment.TabIndexFragmentTest;
import com.evrinor.web.model.event.RefreshVouncherEvent;

import java.util.ArrayList;
import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Nothing in the code hosts UpVoucherView (its layout only): a plain screen holds it here. */
@RunWith(RobolectricTestRunner.class)
public class UpVoucherViewTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    private int refreshed;

    @Subscribe
    public void onRefresh(RefreshVouncherEvent event) {
        refreshed++;
    }

    @Test
    public void earlierVoucherPictureIsPickedAndSubmitted() throws Exception {
        server.answer("{\"/api/OfflinePay/GetUserVouchers\":{\"status\":\"1\",\"data\":[{\"Images\":[{\"Url\":\"http://v/1\"},{\"Url\":\"http://v/2\"}]}]},"
                + "\"/api/OfflinePay/SaveVoucher\":{\"status\":\"1\"}," + AddProductActivityTest.TOKEN + "}");
        AppHost.signIn("{\"ShopId\":1001,\"UserId\":2001}");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UpVoucherView view = new UpVoucherView(host);
        host.setContentView(view);
        view.setInfo("g1");
        final ListView vouchers = (ListView) view.findViewById(AppResources.id.listView);
        AppHost.until(() -> vouchers.getAdapter().getCount() == 1);
        // A picture taken for the voucher, as the host hands over the picker's answer: uploaded.
        view.setImageUrls(new ArrayList<String>(Arrays.asList(AddProductActivityTest.picture())));
        assertTrue(AppHost.until(view::isImageUploadDone));
        assertEquals("g1", server.sent("/api/OfflinePay/GetUserVouchers", "orderId"));
        assertEquals(View.VISIBLE, view.findViewById(AppResources.id.lineVouncherLayout).getVisibility());

        GridView pictures = (GridView) vouchers.getAdapter().getView(0, null, vouchers).findViewById(AppResources.id.voucherGridView);
        pictures.getAdapter().getView(0, null, pictures).performClick();
        pictures.getAdapter().getView(1, null, pictures).performClick();
        pictures.getAdapter().getView(0, null, pictures).performClick();
        String taken = view.getUrls().split(",")[0];
        assertTrue(taken, taken.startsWith("http://img.example/"));
        assertEquals(taken + ",http://v/2", view.getUrls());

        EventBus.getDefault().register(this);
        try {
            view.submit("g1");
            assertTrue(AppHost.until(host::isFinishing));
        } finally {
            EventBus.getDefault().unregister(this);
        }
        assertEquals("g1", server.sent("/api/OfflinePay/SaveVoucher", "orderId"));
        assertEquals(taken + ",http://v/2", server.sent("/api/OfflinePay/SaveVoucher", "urls"));
        assertEquals(1, refreshed);
    }

    @Test
    public void atMostNinePicturesArePicked() throws Exception {
        StringBuilder images = new StringBuilder();
        for (int i = 1; i <= 10; i++) {
            images.append(i == 1 ? "" : ",").append("{\"Url\":\"http://v/").append(i).append("\"}");
        }
        server.answer("{\"/api/OfflinePay/GetUserVouchers\":{\"status\":\"1\",\"data\":[{\"Images\":[" + images + "]}]}}");
        AppHost.signIn("{\"ShopId\":1001,\"UserId\":2001}");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UpVoucherView view = new UpVoucherView(host);
        host.setContentView(view);
        view.setInfo("g1");
        final ListView vouchers = (ListView) view.findViewById(AppResources.id.listView);
        AppHost.until(() -> vouchers.getAdapter().getCount() == 1);
        GridView pictures = (GridView) vouchers.getAdapter().getView(0, null, vouchers).findViewById(AppResources.id.voucherGridView);
        for (int i = 0; i < 10; i++) {
            pictures.getAdapter().getView(i, null, pictures).performClick();
        }
        assertEquals(9, view.getUrls().split(",").length);
        assertEquals("商品数量已经达到上限", TabIndexFragmentTest.dialogText());
    }
}
