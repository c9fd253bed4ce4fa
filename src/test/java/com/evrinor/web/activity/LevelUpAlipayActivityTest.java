/*
 * Tests for the Alipay upgrade-pay screen: its pay button posts the order id to
 * /payv2/UpgradeOrderPay. A refusal shows the server's message; a good answer hands PayInfo to
 * PayTask, which AlipayShadow replaces so the test can read the info and choose the result status.
 * The first test also checks that a tap while a request is pending sends nothing, that cancelling
 * the loading dialog lets the button send again, and that Back asks before cancelling the screen.
 */
package com.evrinor.web.activity;

import static com.evrinor.web.ScreenKit.message;
import static com.evrinor.web.ScreenKit.press;
import static com.evrinor.web.StubServerRule.fail;
import static com.evrinor.web.StubServerRule.ok;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.evrinor.web.AppHost;
import com.evrinor.web.StubServerRule;
import com.evrinor.web.model.ResponseModel.OrderInfo;

import java.util.Collections;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.com.app.common.res.AppResources;

/** Nothing in the program starts LevelUpAlipay: it is opened with the extra its code reads. */
@RunWith(RobolectricTestRunner.class)
public class LevelUpAlipayActivityTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    @Test
    public void asksForTheOrdersPayInfo() throws Exception {
        // The host is made per test here, and the answers are published before sign-in and launch.
        PayHost host = new PayHost(server);
        host.answers.put("/payv2/UpgradeOrderPay", fail("0", "订单已支付"));
        host.answer();
        PayHost.signIn();
        Activity pay = AppHost.open(new Intent(WebApplication.getInstance(), LevelUpAlipayActivity.class)
                .putExtra("tag_orderinfo", PayHost.model("{'OrderId':'O6','txtAmount':'99.00'}", OrderInfo.class)));
        assertEquals("99.00元", ((TextView) pay.findViewById(AppResources.id.moneyView)).getText().toString());
        pay.findViewById(AppResources.id.saveBtn).performClick();
        // The pay request runs in the background, so the message is waited for before the sent
        // orderId is read.
        AppHost.until(() -> "订单已支付".equals(message()));
        assertEquals("O6", server.sent("/api/payv2/UpgradeOrderPay", "orderId"));

        // A second tap before the answer asks for no second payment; Back on the loading lets 付款 ask again.
        pay.findViewById(AppResources.id.saveBtn).performClick();
        pay.findViewById(AppResources.id.saveBtn).performClick();
        server.await("/api/payv2/UpgradeOrderPay", 2);
        assertEquals(2, server.requests("/api/payv2/UpgradeOrderPay").size());
        // This tap sends the third request; cancelling its loading dialog must free the button,
        // which the fourth request after the next tap proves.
        pay.findViewById(AppResources.id.saveBtn).performClick();
        ShadowDialog.getLatestDialog().cancel();
        server.await("/api/payv2/UpgradeOrderPay", 3);
        pay.findViewById(AppResources.id.saveBtn).performClick();
        server.await("/api/payv2/UpgradeOrderPay", 4);

        // Back asks for confirmation first; confirming with press(true) leaves RESULT_CANCELED.
        pay.onBackPressed();
        assertEquals("是否放弃付款", message());
        press(true);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(pay).getResultCode());
    }

    /** Alipay's cashier, as a test answers for it: the pay info it was handed, and the result status the test sets. */
    @Implements(className = "com.alipay.sdk.app.PayTask", isInAndroidSdk = false)
    public static class AlipayShadow {
        /**
         * Static because Robolectric makes the shadow instances itself; status must be set before
         * each tap, and both fields keep their values between tests.
         */
        static String payInfo;
        static String status;

        @Implementation
        protected Map<String, String> payV2(String orderInfo, boolean showLoading) {
            payInfo = orderInfo;
            return Collections.singletonMap("resultStatus", status);
        }
    }

    /** A good answer hands the pay info to Alipay: unpaid keeps the screen, "9000" closes it paid. */
    @Test
    @Config(shadows = AlipayShadow.class)
    public void payInfoGoesToAlipay() throws Exception {
        PayHost host = new PayHost(server);
        host.answers.put("/payv2/UpgradeOrderPay", ok("{'PayInfo':'app_id=1&biz_content=O7'}"));
        host.answer();
        PayHost.signIn();
        Activity pay = AppHost.open(new Intent(WebApplication.getInstance(), LevelUpAlipayActivity.class)
                .putExtra("tag_orderinfo", PayHost.model("{'OrderId':'O7','txtAmount':'10.00'}", OrderInfo.class)));
        // Any status other than "9000" gives the failure toast here and leaves the screen open.
        AlipayShadow.status = "6001";
        pay.findViewById(AppResources.id.saveBtn).performClick();
        AppHost.until(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("app_id=1&biz_content=O7", AlipayShadow.payInfo);
        assertFalse(pay.isFinishing());

        // "9000" ends the payment: the success toast shows and the screen finishes with RESULT_OK.
        AlipayShadow.status = "9000";
        pay.findViewById(AppResources.id.saveBtn).performClick();
        AppHost.until(pay::isFinishing);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
    }
}
