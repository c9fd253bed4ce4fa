package com.evrinor.web.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import cn.com.app.core.res.AppResources;

import com.evrinor.web.AppHost;
import com.evrinor.web.StubServerRule;
import com.evrinor.web.model.ResponseModel.Receipt;
import com.google.gson.Gson;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The wait for a pay-code payment. Its starter is CaptureActivity with a receipt, which only
 * OrderSubmit starts, and nothing in the code uses OrderSubmit.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WatingScalePayResultActivityTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    @Test
    public void payCodeIsChargedAndThePaymentAwaited() throws Exception {
        server.answer("{\"/api/PayV2/UnifiedOrder\":{\"status\":\"1\",\"data\":{\"OrderId\":\"o7\",\"PayCommission\":0.6}},"
                + "\"/api/Order/Detail\":{\"status\":\"1\",\"data\":{\"OrderId\":\"o7\",\"PayStatus\":1}}}");
        AppHost.signIn("{\"ShopId\":1001,\"UserId\":2001}");
        Receipt receipt = new Gson().fromJson("{\"money\":100,\"commissionScheme\":2,\"orderinfo\":{\"OrderId\":\"o7\"}}", Receipt.class);
        Activity seller = Robolectric.buildActivity(Activity.class).setup().get();
        CaptureActivity.start(seller, receipt);
        Intent scan = AppHost.nextStarted().putExtra(CaptureActivity.EXTRA_PICTURE, CaptureActivityTest.qrPicture("286912345678901234"));
        AppHost.open(scan);

        final Activity wait = AppHost.openNext();
        assertEquals("o7", server.sent("/api/PayV2/UnifiedOrder", "orderId"));
        assertEquals("286912345678901234", server.sent("/api/PayV2/UnifiedOrder", "authCode"));
        assertEquals("订单金额:100.00+手续费:0.60", ((TextView) wait.findViewById(AppResources.id.poundageView)).getText().toString());
        assertEquals("¥100.60元", ((TextView) wait.findViewById(AppResources.id.moneyView)).getText().toString());
        final TextView result = (TextView) wait.findViewById(AppResources.id.resultView);
        assertTrue(AppHost.until(() -> "支付成功".equals(result.getText().toString())));
        assertEquals("o7", server.sent("/api/Order/Detail", "orderId"));
        wait.finish();
    }
}
