/*
 * Robolectric tests drive the LevelUp payment screen against a stub server. open() stubs the
 * lookup of the shop's account bank, signs in, and launches the screen with a card and an order as
 * extras. The first test swaps the card through the picker, submits, checks the PromotionPayV2
 * request, then types trade passwords into the dialog fragment until UnifiedPay succeeds and the
 * screen finishes with RESULT_OK. The second covers a pay channel that needs no password, and a
 * failed bank lookup that sends the card row to the add-card screen. Answers are put in
 * host.answers and then published by host.answer(), either directly or through open().
 */
package com.evrinor.web.activity;

import static com.evrinor.web.ScreenKit.message;
import static com.evrinor.web.ScreenKit.text;
import static com.evrinor.web.StubServerRule.fail;
import static com.evrinor.web.StubServerRule.ok;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.evrinor.web.AppHost;
import com.evrinor.web.StubServerRule;
import com.evrinor.web.model.ResponseModel.OrderInfo;
import com.evrinor.web.model.ResponseModel.PayBankCardInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.com.app.base.res.R;
import cn.com.johnson.lib.until.HashUtil;

/** Nothing in the program starts LevelUp: it is opened with the extras its code reads. */
@RunWith(RobolectricTestRunner.class)
public class LevelUpActivityTest {

    /**
     * A debit card (CardType 1) whose number ends in 4321; the first test expects its label to
     * show only the last three digits, 321.
     */
    static final String DEBIT = "{'Id':40,'BankName':'工商银行','BankCode':'ICBC','CardNo':'6222020000004321','CardType':1,'IDNumber':'X','Mobile':'13812345678'}";
    /** A credit card of the person whose card takes the withdrawals, so the picker offers it. */
    static final String CREDIT = PayHost.CARD.replace("'CVVStatus'", "'WithdrawCardIdNo':'11010519491231002X','CVVStatus'");

    /**
     * The rule is declared before host, so server is already set when the PayHost field
     * initializer hands it over.
     */
    @Rule
    public final StubServerRule server = new StubServerRule();
    private final PayHost host = new PayHost(server);

    /** LevelUp for order O5 of 399.00 with the card given. */
    static FragmentActivity open(PayHost host, String card) throws Exception {
        // The shop's bank lookup succeeds here, so the change-card row opens the picker; the
        // second test replaces this answer with a failure to reach the add-card path instead.
        host.answers.put("/BankCard/GetBankInfoByShopId", ok("{'Bankcode':'ICBC'}"));
        host.answer();
        PayHost.signIn();
        return AppHost.open(new Intent(WebApplication.getInstance(), LevelUpActivity.class)
                .putExtra("tag_card_data", PayHost.model(card, PayBankCardInfo.class))
                .putExtra("tag_orderinfo", PayHost.model("{'OrderId':'O5','txtAmount':'399.00'}", OrderInfo.class)));
    }

    @Test
    public void changesTheCardAndPaysWithTheTradePassword() throws Exception {
        // The third entry is CREDIT with every "31" turned into "32" and "2222'" into "3333'", so
        // the test can find it by its tail 333 and by the cardId 32 sent for it.
        host.answers.put("/PayBankCard/List", ok("[" + DEBIT + "," + CREDIT + "," + CREDIT.replace("31", "32").replace("2222'", "3333'") + "]"));
        // With channel 105 the screen goes on to the trade password dialog, unlike channel 201 in
        // the other test.
        host.answers.put("/Pay/PromotionPayV2", ok("{'PayNo':'P5','PayChannelId':'105','Amount':399}"));
        // The first payment attempt is refused with a message, so the wrong-password path runs
        // before the good one.
        host.answers.put("/PayV2/UnifiedPay", fail("0", "交易密码错误"));
        FragmentActivity levelUp = open(host, DEBIT);
        assertEquals("399.00元", ((TextView) levelUp.findViewById(R.id.moneyView)).getText().toString());
        assertEquals("储蓄卡 | 尾号321", text(levelUp, R.id.bankCardNoView));

        // The picker fills only after /PayBankCard/List answers, so both its list view and its
        // three rows are waited for.
        levelUp.findViewById(R.id.changePayCardLayout).performClick();
        AppHost.until(() -> levelUp.findViewById(R.id.list_view) != null);
        ListView cards = (ListView) levelUp.findViewById(R.id.list_view);
        AppHost.until(() -> cards.getChildCount() == 3);
        // credit cards first, in the server's order
        assertEquals("尾号222", text(cards.getChildAt(0), R.id.bankCardNoView));
        assertEquals("尾号333", text(cards.getChildAt(1), R.id.bankCardNoView));
        // Position 1 is the second credit card; choosing it rewrites the screen's own card label
        // to the credit type and tail 333.
        cards.performItemClick(cards.getChildAt(1), 1, 0);
        assertEquals("信用卡 | 尾号333", text(levelUp, R.id.bankCardNoView));

        levelUp.findViewById(R.id.saveBtn).performClick();
        // The password dialog fragment is added under the empty tag once PromotionPayV2 has
        // answered; its request is checked only after that.
        AppHost.until(() -> levelUp.getSupportFragmentManager().findFragmentByTag("") != null);
        assertEquals("0", server.sent("/api/Pay/PromotionPayV2", "sceneType"));
        assertEquals("32", server.sent("/api/Pay/PromotionPayV2", "cardId"));
        // Gives the dialog 100 ms before its input view is looked up.
        AppHost.run(100);
        TextView pwd = (TextView) levelUp.getSupportFragmentManager().findFragmentByTag("").getView().findViewById(R.id.pwdInputView);
        // No button is pressed: a full six-digit entry is what sends UnifiedPay.
        pwd.setText("135790");
        AppHost.until(() -> "交易密码错误".equals(message()));
        // After the refusal the input is emptied, so the next six digits start a fresh attempt.
        assertEquals("", pwd.getText().toString());
        // The password travels as HashUtil.digest of the typed digits under md5Pwd, never as
        // typed.
        assertEquals(HashUtil.digest("135790"), server.sent("/api/PayV2/UnifiedPay", "md5Pwd"));

        host.answers.put("/PayV2/UnifiedPay", ok("null"));
        host.answer();
        pwd.setText("246800");
        // The good answer finishes the screen; payNo then carries the PayNo from the
        // PromotionPayV2 answer.
        AppHost.until(levelUp::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(levelUp).getResultCode());
        assertEquals("P5", server.sent("/api/PayV2/UnifiedPay", "payNo"));
    }

    @Test
    public void otherChannelsShowThePayStatusAndNoAccountCardAddsOne() throws Exception {
        // a channel that takes no code: the pay status shows and this screen closes
        host.answers.put("/Pay/PromotionPayV2", ok("{'PayNo':'P5','PayChannelId':'201','Amount':399}"));
        // Opened with the credit card, so no picker is needed before paying.
        FragmentActivity levelUp = open(host, CREDIT);
        levelUp.findViewById(R.id.saveBtn).performClick();
        // Channel 201 opens the pay status screen directly and closes this one without showing any
        // password dialog.
        assertTrue(AppHost.openNext() instanceof PayMoneyStatusActivity);
        assertTrue(levelUp.isFinishing());

        // no account card: the card screen opens for 501 instead of the picker
        host.answers.put("/BankCard/GetBankInfoByShopId", fail("0", "未绑定"));
        host.answer();
        // Reopening with the same intent runs the bank lookup again, now against the failing
        // answer.
        FragmentActivity again = AppHost.open(levelUp.getIntent());
        again.findViewById(R.id.changePayCardLayout).performClick();
        assertTrue(AppHost.openNext() instanceof AddBackCardActivity);
        assertTrue(again.isFinishing());
    }
}
