package com.evrinor.web.activity;

import static com.evrinor.web.CardHost.click;
import static com.evrinor.web.CardHost.confirm;
import static com.evrinor.web.activity.AgentActivityTest.says;
import static com.evrinor.web.CardHost.text;
import static com.evrinor.web.CardHost.type;
import static com.evrinor.web.fragment.InviteTab.ok;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.evrinor.web.AppHost;
import com.evrinor.web.R;
import com.evrinor.web.StubServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The agent's withdrawal (the agent list's 提现); the channel withdrawal is in TakeMoneyInputDialogTest. */
@RunWith(RobolectricTestRunner.class)
public class TakeMoneyActivityTest {

    static final String CASHBACK = "/api/ShopAgent/CashBack";

    @Rule
    public final StubServerRule server = new StubServerRule();

    private TakeMoneyActivity open() throws Exception {
        AppHost.signIn(AgentActivityTest.AGENT_USER);
        AgentActivity agents = AppHost.open(AgentActivityTest.launch());
        AgentActivityTest.row(agents).findViewById(R.id.takeBtn).performClick();
        return AppHost.openNext();
    }

    @Test
    public void agentWithdrawalAppliedAndScreenClosesOnConfirm() throws Exception {
        server.answer("{\"/api/ShopAgent/GetBankInfo\":" + AgentActivityTest.CARD
                + ",\"" + CASHBACK + "\":{\"status\":\"1\",\"msg\":\"提现申请已提交\",\"data\":null}}");
        TakeMoneyActivity take = open();
        assertEquals("尾号789  *三", text(take, R.id.cardNoView));
        type(take, R.id.amountView, "100");
        click(take, R.id.submitBtn);
        assertEquals("100", server.sent(CASHBACK, "amount"));
        assertEquals("3001", server.sent(CASHBACK, "agentShopId"));
        says("提现申请已提交");
        confirm();
        assertTrue(take.isFinishing());
    }

    /** Amounts: two decimals at most, the whole balance at a tap; empty, zero and over-balance refused unsent. */
    @Test
    public void amountRules() throws Exception {
        server.answer("{\"/api/ShopAgent/GetBankInfo\":" + AgentActivityTest.CARD + "}");
        TakeMoneyActivity take = open();
        click(take, R.id.allTakeView);
        assertEquals("123.45", text(take, R.id.amountView));
        type(take, R.id.amountView, "12.345");
        assertEquals("12.34", text(take, R.id.amountView));
        type(take, R.id.amountView, "123.46");
        assertEquals(View.VISIBLE, take.findViewById(R.id.overBalanceView).getVisibility());
        click(take, R.id.submitBtn);
        assertEquals("输入金额超过可提现余额", ShadowToast.getTextOfLatestToast());
        type(take, R.id.amountView, "0.00");
        click(take, R.id.submitBtn);
        assertEquals("提现金额不能为0", ShadowToast.getTextOfLatestToast());
        type(take, R.id.amountView, "");
        click(take, R.id.submitBtn);
        assertEquals("请输入提现金额", ShadowToast.getTextOfLatestToast());
        AppHost.run(300);
        assertTrue(server.requests(CASHBACK).isEmpty());
    }

    @Test
    public void refusedWithdrawalKeepsTheScreen() throws Exception {
        server.answer("{\"/api/ShopAgent/GetBankInfo\":" + AgentActivityTest.CARD
                + ",\"" + CASHBACK + "\":{\"status\":\"0\",\"msg\":\"今日已提现\",\"data\":null}}");
        TakeMoneyActivity take = open();
        type(take, R.id.amountView, "10");
        click(take, R.id.submitBtn);
        says("今日已提现");
        confirm();
        assertFalse(take.isFinishing());
    }
}
