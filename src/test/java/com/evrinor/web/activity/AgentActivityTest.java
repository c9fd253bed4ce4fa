package com.evrinor.web.activity;

import static com.evrinor.web.StubServerRule.ok;
import static com.evrinor.web.fragment.InviteTab.expect;
import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;

import com.evrinor.web.AppHost;
import com.evrinor.web.R;
import com.evrinor.web.ScreenKit;
import com.evrinor.web.StubServerRule;
import com.evrinor.web.fragment.InviteTab;
import com.evrinor.web.model.ResponseModel.AgentInfo;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AgentActivityTest {

    /** A boss of an individual shop that is an agent: the invite tab shows 合伙人 and 提现. */
    public static final String AGENT_USER = InviteTab.USER.replace("{", "{\"IsBoss\":1,\"IsAgent\":1,");
    static final String AGENT = "{\"AgentShopId\":\"3001\",\"AreaName\":\"西湖区\",\"Profit\":{\"ProfitBalance\":2010}}";
    static final String CARD = ok("{\"BankName\":\"招商银行\",\"AccountNo\":\"6225880123456789\",\"AccountName\":\"张三\"}");

    @Rule
    public final StubServerRule server = new StubServerRule();

    /** The agents screen as the invite tab's 合伙人 opens it (AgentActivity.launch with the list). */
    static AgentActivity open() throws Exception {
        AppHost.signIn(AGENT_USER);
        ArrayList<AgentInfo> agents = new ArrayList<>();
        agents.add(new Gson().fromJson(AGENT, AgentInfo.class));
        AgentActivity.launch(ScreenKit.host(), agents);
        return AppHost.openNext();
    }

    /** The agent's row on the agents screen, once shown. */
    static View row(AgentActivity agents) throws Exception {
        return ScreenKit.row(agents.findViewById(R.id.agentListView), 0);
    }

    /** 合伙人 on the invite tab lists the agent's areas; 提现 opens the withdrawal to the agent shop's card. */
    @Test
    public void partnerListsAgentsAndWithdrawOpensTheAgentCard() throws Exception {
        server.answer("{\"/api/ShopAgent/GetAgents\":" + ok("[" + AGENT + "]") + ",\"/api/ShopAgent/GetBankInfo\":" + CARD + "}");
        InviteTab.open(AGENT_USER).getView().findViewById(R.id.partnerView).performClick();
        View row = row(AppHost.openNext());
        expect(row, R.id.moneyView, "余额:20.10元");
        expect(row, R.id.areaView, "西湖区");

        row.findViewById(R.id.takeBtn).performClick();
        assertEquals("3001", server.sent("/api/ShopAgent/GetBankInfo", "agentShopId"));
        TakeMoneyActivity take = AppHost.openNext();
        expect(take, R.id.bankNameView, "招商银行");
        expect(take, R.id.balanceView, "可提现余额 20.10 元");
    }

    /** The detail link opens the configured page of the agent shop; an agent shop without a card is told so. */
    @Test
    public void detailPageAndAgentShopWithoutCard() throws Exception {
        server.answer("{\"/api/ShopAgent/GetBankInfo\":" + ok("null") + "}");
        WebApplication.getInstance().getSettings().put("profitdetail_agent", "{domain}/agent/${agentShopId}.html");
        View row = row(open());
        row.findViewById(R.id.urlView).performClick();
        Intent web = AppHost.nextStarted();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("tag_url").endsWith("/agent/3001.html"));

        row.findViewById(R.id.takeBtn).performClick();
        AppHost.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("商户未绑定提现银行卡", ShadowToast.getTextOfLatestToast());
        assertNull(AppHost.nextStarted());
    }
}
