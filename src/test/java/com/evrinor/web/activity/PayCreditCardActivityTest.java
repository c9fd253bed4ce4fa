/*
 * Exercises the credit-card pay screen in three ways. It is reached from the buy-products flow
 * with a card whose expiry and CVV are typed by hand, started directly to check each input rule
 * and the failure screen, and reached from LevelUp, where payment ends in an SMS-code step.
 * PayHost holds the stubbed answers the tests share: a test edits host.answers, and answer() or
 * openBuyProducts() pushes the whole map to the server. An edit made after that push has no effect
 * until answer() runs again. enterCard and pay are the input helpers the tests share.
 */
package com.evrinor.web.activity;

import static com.evrinor.web.ScreenKit.*;
import static com.evrinor.web.StubServerRule.fail;
import static com.evrinor.web.StubServerRule.ok;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.evrinor.dh.dialog.CvvDialog;
import com.evrinor.dh.dialog.ValidateDialog;
import com.evrinor.web.AppHost;
import com.evrinor.web.StubServerRule;
import com.evrinor.web.model.ResponseModel.PayBankCardInfo;
import com.evrinor.web.model.ResponseModel.PayChannelInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.com.app.base.res.R;

@RunWith(RobolectricTestRunner.class)
public class PayCreditCardActivityTest {

    /**
     * Same card as PayHost.CARD but with CVVStatus 0; every test here pays with this variant.
     */
    static final String NO_CVV = PayHost.CARD.replace("'CVVStatus':1", "'CVVStatus':0");

    @Rule
    public final StubServerRule server = new StubServerRule();
    private final PayHost host = new PayHost(server);

    /** Picks the expiry (the month and year the picker opens on) and types the CVV; returns the expiry shown. */
    static String enterCard(Activity pay, String cvv) {
        // Opening the expiry picker and confirming it at once keeps whatever month and year it
        // starts on, so the expiry is read back rather than fixed in the test.
        click(pay, R.id.validateView);
        click(pay, R.id.enterView);
        type(pay, R.id.cvvView, cvv);
        return text(pay, R.id.validateView);
    }

    /** Sets one field and taps 支付; returns the message shown. */
    private static String pay(Activity pay, int id, String value) {
        type(pay, id, value);
        click(pay, R.id.saveBtn);
        // The run lets the validation message appear before message() reads it.
        AppHost.run(60);
        return message();
    }

    @Test
    public void cardWithoutCvvPaysThroughThisScreen() throws Exception {
        // This channel asks for CVV2, and GetPayCards is replaced so that the buy screen offers
        // the CVVStatus 0 card.
        host.channel("{'PayChannelId':'101','ChannelName':'快捷支付','IsEnable':1,'NeedCVV2':1}");
        host.answers.put("/paybankcard/GetPayCards", ok("[" + NO_CVV + "]"));
        // This answer is written whole rather than through ok(): status '1' with a message and
        // OrderStatus 2. The status screen shows it as a failed payment carrying that message.
        host.answers.put("/order/GetRechargeOrderInfo", "{'status':'1','msg':'银行卡余额不足','data':{'OrderStatus':2}}");
        FragmentActivity buy = host.openBuyProducts();
        PayHost.pickChannel(buy);
        PayHost.commit(buy, "123.45");
        Activity pay = AppHost.openNext();
        assertTrue(pay instanceof PayCreditCardActivity);
        assertEquals("123.45", text(pay, R.id.moneyView));
        // The id number shown comes from the card's IDNumber.
        assertEquals("11010519491231002X", text(pay, R.id.idCardNumView));
        String expiry = enterCard(pay, "123");
        // The expiry shows as two digits, a slash and two digits; the requests send it without the
        // slash, as checked below.
        assertTrue(expiry.matches("\\d\\d/\\d\\d"));
        pay.findViewById(R.id.saveBtn).performClick();
        Activity status = AppHost.openNext();
        AppHost.until(() -> text(status, R.id.statusView).equals("支付失败"));
        assertEquals("银行卡余额不足", text(status, R.id.tipView));
        // The amount typed on the buy screen reaches Order/Create unchanged.
        assertEquals("123.45", server.sent("/api/Order/Create", "Amount"));
        assertEquals(expiry.replace("/", ""), server.sent("/api/PayV2/UnifiedOrder", "expiryDate"));
        assertEquals("123", server.sent("/api/PayV2/UnifiedOrder", "cvv2"));
    }

    @Test
    public void checksTheCardDataAndReportsAFailedPayment() throws Exception {
        // This failure code makes the failure screen close with RESULT_CANCELED. Further down,
        // code 0 makes it close with RESULT_OK.
        host.answers.put("/PayV2/UnifiedOrder", fail("101001", "安全码错误"));
        host.answer();
        PayHost.signIn();
        // Starts the screen straight from the host activity with 50 as the amount and null as the
        // last argument, skipping the buy flow.
        PayCreditCardActivity.start(host(), PayHost.model(NO_CVV, PayBankCardInfo.class),
                PayHost.model("{'PayChannelId':'101','NeedCVV2':1}", PayChannelInfo.class), 50f, null);
        Activity pay = AppHost.openNext();

        // Each pay() call breaks one rule, in a fixed order: expiry missing, then CVV length, card
        // number, name, id number and mobile. A rule is reported only once the fields before it
        // pass, so each step first fixes the field the previous step broke.
        assertEquals("请输入4位有效期", pay(pay, R.id.cvvView, "123"));
        // A missing expiry also pops up the expiry dialog.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ValidateDialog);
        enterCard(pay, "12");
        assertEquals("请输入3位安全码", pay(pay, R.id.cvvView, "12"));
        type(pay, R.id.cvvView, "123");
        // '6225 88' is refused as too short; the rule asks for 15 to 19 digits.
        assertEquals("请输入15-19位有效卡号", pay(pay, R.id.banknoView, "6225 88"));
        type(pay, R.id.banknoView, "6225880011112222");
        assertEquals("请输入2-30位姓名", pay(pay, R.id.accountNameView, "张"));
        type(pay, R.id.accountNameView, "张三");
        assertEquals("身份证号码错误", pay(pay, R.id.idCardNumView, "110105"));
        // A lower-case final x is accepted, where the card data holds the upper-case form.
        type(pay, R.id.idCardNumView, "11010519491231002x");
        assertEquals("手机号错误", pay(pay, R.id.mobileView, "1381234"));
        pay.findViewById(R.id.cvvAlertView).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof CvvDialog);
        // No refused attempt reached Order/Create.
        assertEquals(0, server.requests("/api/Order/Create").size());

        type(pay, R.id.mobileView, "13812345678");
        pay.findViewById(R.id.saveBtn).performClick();
        Activity failed = AppHost.openNext();
        assertEquals("安全码错误", text(failed, R.id.failedView));
        failed.findViewById(R.id.confireView).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(failed).getResultCode());
        // The new answer only takes effect once answer() pushes the map again.
        host.answers.put("/PayV2/UnifiedOrder", fail("0", "余额不足"));
        host.answer();
        // The pay screen is still open, so its button can be tapped again for the second failure.
        pay.findViewById(R.id.saveBtn).performClick();
        failed = AppHost.openNext();
        failed.findViewById(R.id.confireView).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(failed).getResultCode());
    }

    @Test
    public void withAnOrderFromLevelUpPaysWithTheSmsCode() throws Exception {
        // After this promotion answer, the pay screen shows an SMS-code fragment, which the test
        // finds under the empty tag.
        host.answers.put("/Pay/PromotionPayV2", ok("{'PayNo':'P5','PayChannelId':'101','Amount':399,'IsDiffPerson':1,'SmsRepeat':1}"));
        host.answers.put("/PayV2/UnifiedPay", ok("null"));
        FragmentActivity levelUp = LevelUpActivityTest.open(host, NO_CVV);
        levelUp.findViewById(R.id.saveBtn).performClick();
        FragmentActivity pay = AppHost.openNext();
        String expiry = enterCard(pay, "456");
        pay.findViewById(R.id.saveBtn).performClick();
        AppHost.until(() -> pay.getSupportFragmentManager().findFragmentByTag("") != null);
        // The LevelUp route sends sceneType 4 together with the typed CVV.
        assertEquals("4", server.sent("/api/Pay/PromotionPayV2", "sceneType"));
        assertEquals("456", server.sent("/api/Pay/PromotionPayV2", "cvv2"));

        AppHost.run(100);
        View input = pay.getSupportFragmentManager().findFragmentByTag("").getView();
        // The account mobile 13812345678 is shown masked, keeping its first three and last three
        // digits.
        assertEquals("已发送至手机138*****678", text(input, R.id.msgtxt));
        type(input, R.id.VcodeTxt, "12");
        input.findViewById(R.id.upCodeBtn).performClick();
        // Two digits are refused; the code must be 4 to 6 digits.
        assertEquals("请输入4-6位验证码", message());
        type(input, R.id.VcodeTxt, "654321");
        input.findViewById(R.id.upCodeBtn).performClick();
        AppHost.until(pay::isFinishing);
        assertEquals("654321", server.sent("/api/PayV2/UnifiedPay", "idCode"));
        assertEquals(expiry.replace("/", ""), server.sent("/api/PayV2/UnifiedPay", "expiryDate"));
        // Hands the finished pay screen's result back to LevelUp, which then finishes with
        // RESULT_OK.
        returnResult(levelUp, pay);
        assertTrue(levelUp.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(levelUp).getResultCode());
    }
}
