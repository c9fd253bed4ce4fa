/*
 * Runs the pay-the-shop screen reached from a shop's 买单 against the stub server. Choosing a card
 * checks its quota; 确认 then checks the amount, asks for usable coupons, creates the order and
 * places the payment, ending on the pay status screen. Each test changes one server answer,
 * through open or a later answer set, to take one branch: the amount rules and a used-up daily
 * count, a refused second card, a closed channel, and a card-code refusal. A card must be chosen
 * before commit whenever a request is expected, because with no card 确认 only asks for one.
 */
package com.evrinor.web.activity.business;

import static com.evrinor.web.ScreenKit.*;
import static com.evrinor.web.StubServerRule.ok;
import static org.junit.Assert.*;

import android.content.Intent;

import com.evrinor.web.AppHost;
import com.evrinor.web.R;
import com.evrinor.web.StubServerRule;
import com.evrinor.web.activity.PayCreditCardActivity;
import com.evrinor.web.activity.PayMoneyStatusActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class BuyBusinessShopActivityTest {

    static final String QUOTA = "/api/PayQuota/CheckMerchantQuota";
    static final String ORDER = "/api/Order/Create";
    static final String PAY = "/api/PayV2/UnifiedOrder";
    static final String COUPONS = "/api/Coupon/UsableCoupons";

    @Rule
    public final StubServerRule server = new StubServerRule();

    /** The pay-the-shop screen with the answers (those of Shops.answers unless given). */
    static BuyBusinessShopActivity open(StubServerRule server, String... answers) throws Exception {
        server.answer(Shops.answers(answers));
        return Shops.openBuyShop();
    }

    /** Types the amount and taps 确认. */
    static void commit(BuyBusinessShopActivity buy, String amount) {
        type(buy, R.id.et_amount, amount);
        click(buy, R.id.btn_commit);
    }

    @Test
    public void cardQuotaAmountOrderAndPaymentReachThePayStatus() throws Exception {
        BuyBusinessShopActivity buy = open(server);
        Shops.chooseCard(buy);
        // 3 is the card's Id in CARDS, and M0031 is SHOP's BCode.
        assertEquals("3", server.sent(QUOTA, "cardId"));
        assertEquals("M0031", server.sent(QUOTA, "merchantno"));
        // The line joins the card's bank name, the last three digits of its number (…5678 gives
        // 678), and the account name masked to its last character, with QUOTA's ChannelTip on a
        // second line.
        assertEquals("招商银行/尾号678/**丰\nT+0到账", text(buy, R.id.tv_select_channel_info));

        commit(buy, "300");
        assertEquals("300", server.sent(COUPONS, "amount"));
        // C9 is QUOTA's PayChannelId; the O1 in the payment request is the OrderId from the order
        // answer.
        assertEquals("300", server.sent(ORDER, "Amount"));
        assertEquals("C9", server.sent(ORDER, "PayChannelId"));
        assertEquals("O1", server.sent(PAY, "orderId"));
        assertEquals("4", server.sent(PAY, "sceneType"));
        assertEquals("M0031", server.sent(PAY, "merchantno"));
        // No coupon id is sent, as the coupon answer lists none as usable.
        assertNull(server.sent(PAY, "ucId"));
        Intent status = AppHost.started();
        assertEquals(PayMoneyStatusActivity.class.getName(), status.getComponent().getClassName());
        assertTrue(status.getBooleanExtra("tag_business", false));
    }

    /** No card, no pay; the amount: given, at least the minimum, at most the single limit, no three equal digits before the point;
     * a new card keeps an amount within its limits; a card with no payments left today stops the order. */
    @Test
    public void amountChecksStopTheOrder() throws Exception {
        BuyBusinessShopActivity buy = open(server);
        buy.findViewById(R.id.btn_commit).performClick();
        assertEquals("请选择支付卡", message());
        // Dismisses the card message before a card is chosen.
        press(true);
        Shops.pick(buy, R.id.cardListView, 0);
        AppHost.until(() -> text(buy, R.id.tv_select_channel_info).startsWith("招商银行"));

        commit(buy, "");
        assertEquals("金额不能为空", message());
        // Measured against QUOTA, 5 is below MinAmount 10 and 6000 is above SingleQuota 5000; 2111
        // passes both but has three equal digits, 111, before the point.
        commit(buy, "5");
        assertEquals("金额不能小于10元", message());
        commit(buy, "6000");
        assertEquals("单笔可交易金额为5000元", message());
        commit(buy, "2111");
        assertTrue(message().startsWith("为了您的用卡安全，单笔订单金额小数点前三位不允许相同"));

        // The daily count becomes 0 for the next quota check, while the other QUOTA fields stay as
        // they are.
        server.answer(Shops.answers("/PayQuota/CheckMerchantQuota", ok(Shops.QUOTA.replace("\"DayNumber\":3", "\"DayNumber\":0"))));
        type(buy, R.id.et_amount, "300");
        buy.findViewById(R.id.select_channel_layout).performClick();
        Shops.pick(buy, R.id.cardListView, 0);
        server.await(QUOTA, 2);
        // 300 lies within 10 to 5000, so picking a card again leaves the typed amount in place.
        assertEquals("300", text(buy, R.id.et_amount));
        buy.findViewById(R.id.btn_commit).performClick();
        assertEquals("\n 该卡今日可交易次数为0笔，已用完 \n", message());
        // No coupon request means the order stopped before its first server step.
        assertTrue(server.requests(COUPONS).isEmpty());
    }

    /** A second card whose quota is refused stays unchosen: 确定 on an amount message keeps the first card, which pays. */
    @Test
    public void amountMessageKeepsTheChosenCard() throws Exception {
        // Adds a second card, Id 4, after the first one in the card list.
        String cards = Shops.CARDS.replace("}]", "},{\"Id\":4,\"BankName\":\"工商银行\",\"BankCode\":\"ICBC\",\"CardNo\":\"6222021234564321\","
                + "\"CardType\":1,\"AccountName\":\"张三丰\"}]");
        BuyBusinessShopActivity buy = open(server, "/PayBankCard/GetLandingMerchantPayCards", cards);
        Shops.chooseCard(buy);
        // From here on the quota check is refused, so picking the second card fails.
        server.answer(Shops.answers("/PayBankCard/GetLandingMerchantPayCards", cards,
                "/PayQuota/CheckMerchantQuota", "{\"status\":\"0\",\"msg\":\"该卡暂不支持\",\"data\":null}"));
        buy.findViewById(R.id.select_channel_layout).performClick();
        Shops.pick(buy, R.id.cardListView, 1);
        server.await(QUOTA, 2);
        press(true);
        commit(buy, "5");
        press(true);
        commit(buy, "300");
        // 3 is the first card's Id: the refused second card never replaced it.
        assertEquals("3", server.sent(PAY, "cardId"));
    }

    /** An order refused for a channel the server closed (12012) drops the card: the next 确认 asks for one and orders nothing. */
    @Test
    public void closedChannelDropsTheCard() throws Exception {
        BuyBusinessShopActivity buy = open(server, "/Order/Create", "{\"status\":\"12012\",\"msg\":\"通道已关闭\",\"data\":null}");
        Shops.chooseCard(buy);
        commit(buy, "300");
        server.await(ORDER, 1);
        // The button is usable again after the refused order.
        assertTrue(buy.findViewById(R.id.btn_commit).isEnabled());
        commit(buy, "300");
        assertEquals("请选择支付卡", message());
        // Only the first 确认 created an order.
        assertEquals(1, server.requests(ORDER).size());
    }

    /** A payment refused for the credit card's code (101001): after the message the credit-card screen asks for it (603). */
    @Test
    public void paymentRefusedForTheCardCodeAsksForItOnTheCreditCardScreen() throws Exception {
        // The card answer makes the card CardType 2 with CVVStatus 1, and NeedCVV2 1 is inserted
        // before QUOTA's only closing brace, so the payment step is reached with a card that needs
        // its code.
        BuyBusinessShopActivity buy = open(server, "/PayV2/UnifiedOrder", "{\"status\":\"101001\",\"msg\":\"请补充信用卡安全码\",\"data\":null}",
                "/PayBankCard/GetLandingMerchantPayCards", Shops.CARDS.replace("\"CardType\":1", "\"CardType\":2,\"CVVStatus\":1"),
                "/PayQuota/CheckMerchantQuota", ok(Shops.QUOTA.replace("}", ",\"NeedCVV2\":1}")));
        Shops.chooseCard(buy);
        commit(buy, "300");
        AppHost.until(() -> message() != null);
        assertEquals("请补充信用卡安全码", message());
        press(true);
        ShadowActivity.IntentForResult card = Shops.asked(buy, PayCreditCardActivity.class);
        assertEquals(603, card.requestCode);
        // The credit-card screen gets SHOP's BCode as the merchant number.
        assertEquals("M0031", card.intent.getStringExtra("tag_data_merchantno"));
    }
}
