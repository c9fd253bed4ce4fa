package com.evrinor.web.activity;

import static com.evrinor.web.ScreenKit.message;
import static com.evrinor.web.ScreenKit.press;
import static com.evrinor.web.StubServerRule.fail;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.evrinor.web.AppHost;
import com.evrinor.web.StubServerRule;
import com.evrinor.web.model.ResponseModel.OrderInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.com.app.common.res.AppResources;

/** Nothing in the program starts LevelUpAlipay: it is opened with the extra its code reads. */
@RunWith(RobolectricTestRunner.class)
public class LevelUpAlipayActivityTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    @Test
    public void asksForTheOrdersPayInfo() throws Exception {
        PayHost host = new PayHost(server);
        host.answers.put("/payv2/UpgradeOrderPay", fail("0", "订单已支付"));
        host.answer();
        PayHost.signIn();
        Activity pay = AppHost.open(new Intent(WebApplication.getInstance(), LevelUpAlipayActivity.class)
                .putExtra("tag_orderinfo", PayHost.model("{'OrderId':'O6','txtAmount':'99.00'}", OrderInfo.class)));
        assertEquals("99.00元", ((TextView) pay.findViewById(AppResources.id.moneyView)).getText().toString());
        pay.findViewById(AppResources.id.saveBtn).performClick();
        AppHost.until(() -> "订单已支付".equals(message()));
        assertEquals("O6", server.sent("/api/payv2/UpgradeOrderPay", "orderId"));

        pay.onBackPressed();
        assertEquals("是否放弃付款", message());
        press(true);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(pay).getResultCode());
    }
}
