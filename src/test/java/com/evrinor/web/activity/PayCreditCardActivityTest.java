package com.evrinor.web.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.evrinor.dh.dialog.CvvDialog;
import com.evrinor.dh.dialog.ValidateDialog;
import com.evrinor.web.AppHost;
import com.evrinor.web.StubServerRule;
import com.evrinor.web.model.ResponseModel.PayBankCardInfo;
import com.evrinor.web.model.ResponseModel.PayChannelInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.com.app.common.res.AppResources;

@RunWith(RobolectricTestRunner.class)
public class PayCreditCardActivityTest {

    static final String NO_CVV = PayHost.CARD.replace("\"CVVStatus\":1", "\"CVVStatus\":0");

    @Rule
    public final StubServerRule server = new StubServerRule();
    private final PayHost host = new PayHost(server);

    private static TextView field(Activity a, int id) {
        return (TextView) a.findViewById(id);
    }

    /** Picks the expiry in its picker (the month and year it opens on) and types the CVV; returns the expiry shown. */
    static String enterCard(Activity pay, String cvv) {
        pay.findViewById(AppResources.id.validateView).performClick();
        pay.findViewById(cn.com.app.base.res.AppResources.id.enterView).performClick();
        field(pay, AppResources.id.cvvView).setText(cvv);
        return field(pay, AppResources.id.validateView).getText().toString();
    }

    @Test
    public void cardWithoutCvvPaysThroughThisScreen() throws Exception {
        host.channel("{\"PayChannelId\":\"101\",\"ChannelName\":\"快捷支付\",\"IsEnable\":1,\"NeedCVV2\":1}");
        host.answers.put("/api/paybankcard/GetPayCards", PayHost.ok("[" + NO_CVV + "]"));
        FragmentActivity buy = host.openBuyProducts();
        PayHost.pickChannel(buy);
        PayHost.commit(buy, "123.45");
        Activity pay = AppHost.openNext();
        assertTrue(pay instanceof PayCreditCardActivity);
        assertEquals("123.45", field(pay, AppResources.id.moneyView).getText().toString());
        assertEquals("张三", field(pay, AppResources.id.accountNameView).getText().toString());
        assertEquals("11010519491231002X", field(pay, AppResources.id.idCardNumView).getText().toString());

        String expiry = enterCard(pay, "123");
        assertTrue(expiry.matches("\\d\\d/\\d\\d"));
        pay.findViewById(AppResources.id.saveBtn).performClick();
        Activity status = AppHost.openNext();
        assertTrue(status instanceof PayMoneyStatusActivity);
        assertEquals("123.45", server.sent("/api/Order/Create", "Amount"));
        assertEquals(expiry.replace("/", ""), server.sent("/api/PayV2/UnifiedOrder", "expiryDate"));
        assertEquals("123", server.sent("/api/PayV2/UnifiedOrder", "cvv2"));
        assertEquals("31", server.sent("/api/PayV2/UnifiedOrder", "cardId"));
        assertEquals(0, server.requests("/api/Coupon/UsableCoupons").size() - 1);
    }

    /** Taps 支付 after setting one field; returns the message shown. */
    private static String pay(Activity pay, int id, String value) {
        field(pay, id).setText(value);
        pay.findViewById(AppResources.id.saveBtn).performClick();
        AppHost.run(60);
        return PayHost.dialogText();
    }

    @Test
    public void checksTheCardDataAndReportsAFailedPayment() throws Exception {
        host.answers.put("/api/PayV2/UnifiedOrder", PayHost.fail("101001", "安全码错误"));
        host.answer();
        AppHost.signIn(PayHost.USER);
        Activity buy = Robolectric.buildActivity(Activity.class).setup().get();
        PayCreditCardActivity.start(buy, PayHost.model(NO_CVV, PayBankCardInfo.class),
                PayHost.model("{\"PayChannelId\":\"101\",\"NeedCVV2\":1}", PayChannelInfo.class), 50f, null);
        Activity pay = AppHost.openNext();

        assertEquals("请输入4位有效期", pay(pay, AppResources.id.cvvView, "123"));
        assertTrue(ShadowDialog.getLatestDialog() instanceof ValidateDialog);
        enterCard(pay, "12");
        assertEquals("请输入3位安全码", pay(pay, AppResources.id.cvvView, "12"));
        field(pay, AppResources.id.cvvView).setText("123");
        assertEquals("请输入15-19位有效卡号", pay(pay, AppResources.id.banknoView, "6225 88"));
        field(pay, AppResources.id.banknoView).setText("6225880011112222");
        assertEquals("请输入2-30位姓名", pay(pay, AppResources.id.accountNameView, "张"));
        pay.findViewById(AppResources.id.cvvAlertView).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof CvvDialog);
        field(pay, AppResources.id.accountNameView).setText("张三");
        assertEquals("身份证号码错误", pay(pay, AppResources.id.idCardNumView, "110105"));
        field(pay, AppResources.id.idCardNumView).setText("11010519491231002x");
        assertEquals("手机号错误", pay(pay, AppResources.id.mobileView, "1381234"));
        assertEquals(0, server.requests("/api/Order/Create").size());

        field(pay, AppResources.id.mobileView).setText("13812345678");
        pay.findViewById(AppResources.id.saveBtn).performClick();
        Activity failed = AppHost.openNext();
        assertTrue(failed instanceof PayFailedActivity);
        assertEquals("安全码错误", field(failed, AppResources.id.failedView).getText().toString());
        failed.findViewById(AppResources.id.confireView).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(failed).getResultCode());

        host.answers.put("/api/PayV2/UnifiedOrder", PayHost.fail("0", "余额不足"));
        host.answer();
        pay.findViewById(AppResources.id.saveBtn).performClick();
        failed = AppHost.openNext();
        failed.findViewById(AppResources.id.confireView).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(failed).getResultCode());
    }

    @Test
    public void withAnOrderFromLevelUpPaysWithTheSmsCode() throws Exception {
        host.answers.put("/api/Pay/PromotionPayV2", PayHost.ok("{\"OrderId\":\"O5\",\"PayNo\":\"P5\",\"PayChannelId\":\"101\","
                + "\"Amount\":399,\"IsDiffPerson\":1,\"SmsRepeat\":1}"));
        host.answers.put("/api/PayV2/UnifiedPay", PayHost.ok("null"));
        FragmentActivity levelUp = LevelUpActivityTest.open(host, NO_CVV);
        levelUp.findViewById(AppResources.id.saveBtn).performClick();
        FragmentActivity pay = AppHost.openNext();
        String expiry = enterCard(pay, "456");
        pay.findViewById(AppResources.id.saveBtn).performClick();
        AppHost.until(() -> pay.getSupportFragmentManager().findFragmentByTag("") != null);
        assertEquals("4", server.sent("/api/Pay/PromotionPayV2", "sceneType"));
        assertEquals("O5", server.sent("/api/Pay/PromotionPayV2", "orderId"));
        assertEquals("456", server.sent("/api/Pay/PromotionPayV2", "cvv2"));

        AppHost.run(100);
        View input = pay.getSupportFragmentManager().findFragmentByTag("").getView();
        assertEquals("已发送至手机138*****678", ((TextView) input.findViewById(cn.com.app.base.res.AppResources.id.msgtxt)).getText().toString());
        TextView code = (TextView) input.findViewById(cn.com.app.base.res.AppResources.id.VcodeTxt);
        code.setText("12");
        input.findViewById(cn.com.app.base.res.AppResources.id.upCodeBtn).performClick();
        assertEquals("请输入4-6位验证码", PayHost.dialogText());
        code.setText("654321");
        input.findViewById(cn.com.app.base.res.AppResources.id.upCodeBtn).performClick();
        AppHost.until(pay::isFinishing);
        assertEquals("654321", server.sent("/api/PayV2/UnifiedPay", "idCode"));
        assertEquals(expiry.replace("/", ""), server.sent("/api/PayV2/UnifiedPay", "expiryDate"));
        assertEquals("456", server.sent("/api/PayV2/UnifiedPay", "cvv2"));
        PayHost.returnResult(pay, levelUp);
        assertTrue(levelUp.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(levelUp).getResultCode());
    }
}
