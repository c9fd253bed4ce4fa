package com.evrinor.web.activity;

import static com.evrinor.web.fragment.InviteTab.expect;
import static com.evrinor.web.fragment.InviteTab.ok;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.evrinor.web.AppHost;
import com.evrinor.web.R;
import com.evrinor.web.StubServerRule;
import com.evrinor.web.fragment.InviteTab;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AgentActivityTest {

    /** A boss of an individual shop that is an agent: the invite tab shows 合伙人. */
    public static final String AGENT_USER = InviteTab.USER.replace("{", "{\"IsBoss\":1,\"IsAgent\":1,\"Mobile\":\"13812345678\",");
    public static final String AGENTS = ok("[{\"AgentShopId\":\"3001\",\"AreaName\":\"西湖区\",\"Profit\":{\"ProfitBalance\":12345}}]");
    public static final String CARD = ok("{\"BankName\":\"招商银行\",\"AccountNo\":\"6225880123456789\",\"AccountName\":\"张三\"}");

    @Rule
    public final StubServerRule server = new StubServerRule();

    static View row(AgentActivity agents) throws Exception {
        ListView list = agents.findViewById(R.id.agentListView);
        AppHost.until(() -> list.getAdapter().getCount() > 0);
        return list.getAdapter().getView(0, null, list);
    }

    /** 合伙人 on the invite tab lists the agent's areas; 提现 opens the withdrawal to the agent shop's card. */
    @Test
    public void partnerListsAgentsAndWithdrawOpensTheAgentCard() throws Exception {
        server.answer("{\"/api/ShopAgent/GetAgents\":" + AGENTS + ",\"/api/ShopAgent/GetBankInfo\":" + CARD + "}");
        InviteTab.open(AGENT_USER).getView().findViewById(R.id.partnerView).performClick();
        AgentActivity agents = AppHost.openNext();
        View row = row(agents);
        expect(row, R.id.moneyView, "余额:123.45元");
        expect(row, R.id.areaView, "西湖区");

        row.findViewById(R.id.takeBtn).performClick();
        assertEquals("3001", server.sent("/api/ShopAgent/GetBankInfo", "agentShopId"));
        TakeMoneyActivity take = AppHost.openNext();
        expect(take, R.id.bankNameView, "招商银行");
        expect(take, R.id.balanceView, "可提现余额 123.45 元");
    }

    /** The detail link opens the configured page for the agent shop; an agent shop without a card is told so. */
    @Test
    public void detailPageAndAgentShopWithoutCard() throws Exception {
        server.answer("{\"/api/ShopAgent/GetBankInfo\":" + ok("null") + "}");
        WebApplication.getInstance().getSettings().put("profitdetail_agent", "{domain}/agent/${agentShopId}.html");
        AppHost.signIn(AGENT_USER);
        AgentActivity agents = AppHost.open(launch());
        View row = row(agents);

        row.findViewById(R.id.urlView).performClick();
        Intent web = AppHost.nextStarted();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("tag_url").endsWith("/agent/3001.html"));

        row.findViewById(R.id.takeBtn).performClick();
        AppHost.until(() -> "商户未绑定提现银行卡".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("商户未绑定提现银行卡", ShadowToast.getTextOfLatestToast());
        assertEquals(null, AppHost.nextStarted());
    }

    /** Back on the list (after a withdrawal) the agents are read again, with the new balance. */
    @Test
    public void listReloadsWhenShownAgain() throws Exception {
        AppHost.signIn(AGENT_USER);
        ActivityController<AgentActivity> controller = Robolectric.buildActivity(AgentActivity.class, launch()).setup();
        server.answer("{\"/api/ShopAgent/GetAgents\":" + AGENTS.replace("12345", "45") + "}");
        controller.pause().stop().restart().start().resume();
        InviteTab.await(server, "/api/ShopAgent/GetAgents", 1);
        expect(row(controller.get()), R.id.moneyView, "余额:0.45元");
    }

    /** Waits for the message dialog on show to tell the text, or fails. */
    public static void says(String text) throws Exception {
        AppHost.until(() -> text.equals(com.evrinor.web.CardHost.message()));
        assertEquals(text, com.evrinor.web.CardHost.message());
    }

    /** The list as the invite tab's 合伙人 hands it over (AgentActivity.launch), from a screen. */
    static Intent launch() {
        java.util.ArrayList<com.evrinor.web.model.ResponseModel.AgentInfo> list = new java.util.ArrayList<>();
        list.add(new com.google.gson.Gson().fromJson(AGENTS.substring(AGENTS.indexOf('[') + 1, AGENTS.lastIndexOf(']')),
                com.evrinor.web.model.ResponseModel.AgentInfo.class));
        AgentActivity.launch(Robolectric.setupActivity(android.app.Activity.class), list);
        return AppHost.nextStarted();
    }
}
