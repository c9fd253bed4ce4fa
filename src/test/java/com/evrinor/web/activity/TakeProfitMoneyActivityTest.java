/*
 * Robolectric tests of the profit withdrawal screen opened from the invite tab's withdraw view.
 * tapWithdraw sets stub answers for the tab's share info, the profit balance and CashBack, then
 * taps the view. open adds a balance of 12.5 with a fee text and returns the screen that was
 * started. The tests check the balance and fee labels, the amount input rules, the amount sent,
 * the menu button's detail page, and that a refused balance read opens nothing.
 */
package com.evrinor.web.activity;

import static com.evrinor.web.ScreenKit.*;
import static com.evrinor.web.StubServerRule.ok;
import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.evrinor.web.AppHost;
import com.evrinor.web.R;
import com.evrinor.web.StubServerRule;
import com.evrinor.web.fragment.InviteTab;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 提现 on the invite tab: the profit balance (/Profit/Balance), withdrawn with /profit/CashBack. */
@RunWith(RobolectricTestRunner.class)
public class TakeProfitMoneyActivityTest {

    static final String CASHBACK = "/api/profit/CashBack";

    @Rule
    public final StubServerRule server = new StubServerRule();

    /**
     * The balance and CashBack replies are passed in whole, so callers choose success or refusal
     * for each.
     */
    private void tapWithdraw(String balance, String cashBack) throws Exception {
        // The tab's share info is answered too: its refusal would open a message dialog of its own, late on a slow machine.
        server.answer("{\"/api/Invite/GetShareInfo\":" + InviteTab.SHARE + ",\"/api/Profit/Balance\":" + balance
                + ",\"" + CASHBACK + "\":" + cashBack + "}");
        InviteTab.open(AgentActivityTest.AGENT_USER).getView().findViewById(R.id.takeMoneyView).performClick();
    }

    private TakeProfitMoneyActivity open(String cashBack) throws Exception {
        // The 12.5 balance drives both the "可用余额12.5元" label and the over-balance hint.
        tapWithdraw(ok("{\"Balance\":12.5,\"CommissionText\":\"每笔手续费2元\"}"), cashBack);
        return AppHost.openNext();
    }

    @Test
    public void withdrawFromTheInviteTab() throws Exception {
        TakeProfitMoneyActivity take = open("{\"status\":\"1\",\"msg\":\"提现成功\"}");
        assertEquals("可用余额12.5元", text(take, R.id.balanceTextView));
        assertEquals("每笔手续费2元", text(take, R.id.poundageView));
        type(take, R.id.applyMoneyView, "10.5");
        click(take, R.id.saveBtn);
        // The amount is sent exactly as typed, "10.5", without padding to two decimals.
        assertEquals("10.5", server.sent(CASHBACK, "amount"));
        says("提现成功");
        press(true);
        assertTrue(take.isFinishing());
    }

    /** Two decimals at most, no digit after a leading 0, the range hint over the balance; empty and 0 refused unsent. */
    @Test
    public void amountRulesAndRefusal() throws Exception {
        TakeProfitMoneyActivity take = open("{\"status\":\"0\",\"msg\":\"余额不足\"}");
        type(take, R.id.applyMoneyView, "3.456");
        // The third decimal is cut: "3.456" becomes "3.45".
        assertEquals("3.45", text(take, R.id.applyMoneyView));
        type(take, R.id.applyMoneyView, "5");
        ((EditText) take.findViewById(R.id.applyMoneyView)).getText().insert(0, "0");
        assertEquals("0", text(take, R.id.applyMoneyView));
        type(take, R.id.applyMoneyView, "13");
        // 13 is over the 12.5 balance, so the range hint takes the place of the balance label.
        assertEquals(View.VISIBLE, take.findViewById(R.id.scopeTextView).getVisibility());
        assertEquals(View.GONE, take.findViewById(R.id.balanceTextView).getVisibility());
        click(take, R.id.allTakeView);
        // The take-all button fills in the balance, 12.5, which is within range, so the hint hides
        // again.
        assertEquals("12.5", text(take, R.id.applyMoneyView));
        assertEquals(View.GONE, take.findViewById(R.id.scopeTextView).getVisibility());

        type(take, R.id.applyMoneyView, "");
        click(take, R.id.saveBtn);
        // Each refusal opens a message dialog that must be dismissed before the next try.
        says("金额不能为空");
        press(true);
        type(take, R.id.applyMoneyView, "0.00");
        click(take, R.id.saveBtn);
        says("金额不能为0");
        press(true);
        AppHost.run(300);
        // Neither refused amount reached CashBack.
        assertTrue(server.requests(CASHBACK).isEmpty());

        // 5 is within the balance and is sent; the server's "0" reply message is shown, and the
        // screen stays open after it is confirmed.
        type(take, R.id.applyMoneyView, "5");
        click(take, R.id.saveBtn);
        says("余额不足");
        press(true);
        assertFalse(take.isFinishing());
    }

    /** 明细 opens the withdrawals page of the settings; a refused balance read shows why and opens nothing. */
    @Test
    public void detailPageAndRefusedBalance() throws Exception {
        // {domain} in the setting is filled in by the program; the result is checked at the opened
        // address below.
        WebApplication.getInstance().getSettings().put("statistics_withdrawdetail", "{domain}/withdraws.html");
        // CashBack is answered with ok("null") because this test never submits.
        open(ok("null")).findViewById(R.id.mMenuButton).performClick();
        Intent web = AppHost.nextStarted();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // The opened address carries the token and user query, tk and 2001, after the setting's
        // path.
        assertTrue(web.getStringExtra("tag_url").endsWith("/withdraws.html?token=tk&userId=2001"));

        // The balance reply has status "0", so only its message shows and no screen starts.
        tapWithdraw("{\"status\":\"0\",\"msg\":\"暂无收益\"}", ok("null"));
        says("暂无收益");
        assertNull(AppHost.nextStarted());
    }
}
