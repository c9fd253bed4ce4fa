/*
 * Robolectric tests of the agent withdrawal screen, reached by tapping the withdraw button on the
 * first row of the agent screen. The open helper answers the bank card request with
 * AgentActivityTest.CARD and answers CashBack with a chosen status and message. With that, one
 * test sees an accepted application and the other a refusal. ScreenKit helpers type, click, read
 * the message dialog and answer it.
 */
package com.evrinor.web.activity;

import static com.evrinor.web.ScreenKit.*;
import static org.junit.Assert.*;

import android.view.View;

import com.evrinor.web.AppHost;
import com.evrinor.web.R;
import com.evrinor.web.StubServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The agent's withdrawal (the agents' 提现); the channel withdrawal is in TakeMoneyInputDialogTest. */
@RunWith(RobolectricTestRunner.class)
public class TakeMoneyActivityTest {

    /**
     * Path shared by the stub answer, server.sent and server.requests, so all three refer to the
     * same endpoint.
     */
    static final String CASHBACK = "/api/ShopAgent/CashBack";

    @Rule
    public final StubServerRule server = new StubServerRule();

    private TakeMoneyActivity open(String status, String msg) throws Exception {
        // Builds one JSON map from path to reply; status "1" is accepted and "0" refused, and msg
        // is the text the dialog shows.
        server.answer("{\"/api/ShopAgent/GetBankInfo\":" + AgentActivityTest.CARD
                + ",\"" + CASHBACK + "\":{\"status\":\"" + status + "\",\"msg\":\"" + msg + "\"}}");
        AgentActivityTest.row(AgentActivityTest.open()).findViewById(R.id.takeBtn).performClick();
        return AppHost.openNext();
    }

    /** The whole balance at 全部提现 (20.10, whose float is above it) is applied for. */
    @Test
    public void agentWithdrawalAppliedAndScreenClosesOnConfirm() throws Exception {
        TakeMoneyActivity take = open("1", "提现申请已提交");
        // The card line shows the card's last three digits and the masked name from
        // AgentActivityTest.CARD.
        assertEquals("尾号789  *三", text(take, R.id.cardNoView));
        click(take, R.id.allTakeView);
        click(take, R.id.submitBtn);
        assertEquals("20.10", server.sent(CASHBACK, "amount"));
        // The agent shop id 3001 comes from the agent row's data and is sent next to the amount.
        assertEquals("3001", server.sent(CASHBACK, "agentShopId"));
        says("提现申请已提交");
        // Confirming the accepted application's dialog closes the screen.
        press(true);
        assertTrue(take.isFinishing());
    }

    /** Two decimals at most, the whole balance at a tap; empty, zero and over-balance refused unsent; a refusal keeps the screen. */
    @Test
    public void amountRulesAndRefusal() throws Exception {
        TakeMoneyActivity take = open("0", "今日已提现");
        click(take, R.id.allTakeView);
        assertEquals("20.10", text(take, R.id.amountView));
        // Digits past the second decimal are cut, not rounded: "12.345" becomes "12.34", not
        // "12.35".
        type(take, R.id.amountView, "12.345");
        assertEquals("12.34", text(take, R.id.amountView));
        // 20.11 is one cent over the 20.10 balance, so the warning shows and submit is refused
        // with a toast.
        type(take, R.id.amountView, "20.11");
        assertEquals(View.VISIBLE, take.findViewById(R.id.overBalanceView).getVisibility());
        click(take, R.id.submitBtn);
        assertEquals("输入金额超过可提现余额", ShadowToast.getTextOfLatestToast());
        type(take, R.id.amountView, "0.00");
        click(take, R.id.submitBtn);
        assertEquals("提现金额不能为0", ShadowToast.getTextOfLatestToast());
        type(take, R.id.amountView, "");
        click(take, R.id.submitBtn);
        assertEquals("请输入提现金额", ShadowToast.getTextOfLatestToast());
        // The wait gives any wrongly sent request time to arrive before the test asserts that none
        // of the three refused amounts was sent.
        AppHost.run(300);
        assertTrue(server.requests(CASHBACK).isEmpty());

        // A valid amount does reach the server; its "0" status message is shown, and confirming it
        // leaves the screen open.
        type(take, R.id.amountView, "10");
        click(take, R.id.submitBtn);
        says("今日已提现");
        press(true);
        assertFalse(take.isFinishing());
    }
}
