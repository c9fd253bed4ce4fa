/*
 * Robolectric tests of the shop's home tab, opened through ShopTab.openMain with the stub server
 * answering the shared user, the product list and one answer chosen by each test. Each test adds
 * the one answer it needs, then checks three things: what the tab shows, what it sent (read back
 * with server.sent or server.requests), and which screen a tap starts (read with
 * AppHost.nextStarted). The StubServerRule field is a JUnit rule, so each test gets its own server
 * and request log.
 */
package com.evrinor.web.fragment;

import static com.evrinor.web.ShopTab.USER;
import static com.evrinor.web.ShopTab.ok;
import static com.evrinor.web.ShopTab.product;
import static org.junit.Assert.*;

import android.view.View;
import android.widget.*;

import cn.com.app.base.res.R;

import com.evrinor.web.*;
import com.evrinor.web.model.ResponseModel.ProductInfo;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TabIndexFragmentTest {

    /** p2 has no cover pictures. */
    static final String PRODUCTS = ok("/Product/GetList", "[" + product("p1", "1") + "," + product("p2", "1").replace("'http://img/p2'", "") + "]");

    @Rule
    public final StubServerRule server = new StubServerRule();

    /**
     * The test's own answer is passed along with the shared user and products, and ShopTab.tab
     * picks the home tab's view out of the opened main screen.
     */
    private View open(String answer) throws Exception {
        return ShopTab.tab(ShopTab.openMain(server, USER, PRODUCTS, answer));
    }

    /**
     * AppHost.nextStarted gives null once nothing more was started, so calling this with nothing
     * started ends in a NullPointerException; the short class name can begin with a dot, which is
     * why callers use endsWith.
     */
    private static String started() {
        return AppHost.nextStarted().getComponent().getShortClassName();
    }

    @Test
    public void showsStatusCardStatisticsAndProducts() throws Exception {
        View tab = open(ok("/Order/StatisticByDay", "{'SalesAmount':'88.5','PurchaseAmount':'3'}"));
        // The tab's own user load (the start chain's details lack the bank card) sets the card.
        assertEquals(0, ((ViewFlipper) tab.findViewById(R.id.showLayoutViewFlipper)).getDisplayedChild());
        assertEquals("1001", server.sent("/api/Order/StatisticByDay", "shopId"));
        // The answered SalesAmount '88.5' must show with two decimals, as 88.50.
        assertEquals("88.50", ((TextView) tab.findViewById(R.id.todaySalesAmountView)).getText().toString());
        assertEquals("1", server.sent("/api/Product/GetList", "status"));
        GridView grid = (GridView) tab.findViewById(R.id.gv_product_list);
        // The two products in the answer give two adapter items, laid out two to a row.
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals(2, grid.getNumColumns());
        // p2 in a cell that showed p1: its own name, and a tap opens p2.
        View cell = grid.getAdapter().getView(1, grid.getAdapter().getView(0, null, grid), grid);
        assertEquals("茶p2", ((TextView) cell.findViewById(R.id.tv_title)).getText().toString());
        cell.performClick();
        // The tap on the reused cell must start the details screen with p2's ProductInfo; a cell
        // that kept p1's listener would pass p1.
        assertEquals("p2", ((ProductInfo) AppHost.nextStarted().getSerializableExtra("productInfo")).getProGuid());
    }

    @Test
    public void messageDotClearedWhenMessagesOpenAndServiceOpensChat() throws Exception {
        View tab = open(ok("/Account/GetRedDotCount", "{'NewMsg':2}"));
        final View dot = tab.findViewById(R.id.view_red_dot);
        // The red dot count arrives asynchronously, so the test waits for the dot instead of
        // checking it at once.
        assertTrue(AppHost.until(() -> dot.getVisibility() == View.VISIBLE));
        tab.findViewById(R.id.message_layout).performClick();
        assertTrue(started().endsWith(".MessageActivity"));
        // The dot is already hidden straight after the tap, before the clear request reaches the
        // server, which is why the next line waits for that request.
        assertEquals(View.GONE, dot.getVisibility());
        AppHost.until(() -> server.requests("/api/Account/ClearRedDot").size() > 0);
        assertEquals("NewMsg", server.sent("/api/Account/ClearRedDot", "type"));
        tab.findViewById(R.id.serviceView).performClick();
        assertTrue(started().endsWith(".MQConversationActivity"));
    }

    @Test
    public void inviteShareAsksOnceThenReusesTheShare() throws Exception {
        View tab = open(ok("/Invite/GetShareInfo", "{'Title':'开店','Content':'一起','Platform':['WXAppMessage'],'ShareUrl':'http://s'}"));
        final View root = tab.getRootView();
        // Two rounds of open, check and cancel; only the first round may fetch the share info.
        for (int i = 0; i < 2; i++) {
            tab.findViewById(R.id.inviteShareView).performClick();
            assertTrue(AppHost.until(() -> root.findViewById(R.id.shareWeixinLayout) != null && root.findViewById(R.id.shareWeixinLayout).isShown()));
            root.findViewById(R.id.cancelBtn).performClick();
            // Gives the sheet time to finish closing before the next tap opens it again.
            AppHost.run(600);
        }
        // One request for two openings shows that the second opening reused the share fetched by
        // the first.
        assertEquals(1, server.requests("/api/Invite/GetShareInfo").size());
    }

    /** Notices the server sends down ServiceHub's open connection: 8 shows the service line, 1 reloads the figures. */
    @Test
    public void serverNoticesShowTheServiceLineAndReloadTheFigures() throws Exception {
        String message = ok("/Account/GetAccountMessage", "'客服在线 9:00-18:00'");
        // Socket/Connect first answers with an empty list, so no notices arrive and the service
        // line stays hidden.
        View tab = open(message + ",'/api/Socket/Connect':[]");
        assertEquals("1001", server.field("/api/Socket/Connect", "ShopId"));
        assertEquals(View.GONE, tab.findViewById(R.id.msg_layout).getVisibility());
        // The current count of figure loads, so that a reload can later be told apart from the
        // loads made at start.
        int loads = server.requests("/api/Order/StatisticByDay").size();

        // The whole answer set is given again with two notices queued on Socket/Connect, Type 8
        // and then Type 1.
        server.answer(ShopTab.q("{" + String.join(",", USER, PRODUCTS, message) + ",'/api/Socket/Connect':[{'Type':8},{'Type':1}]}"));
        TextView line = (TextView) tab.findViewById(R.id.msgTextView);
        assertTrue(AppHost.until(() -> "客服在线 9:00-18:00".equals(line.getText().toString())));
        assertEquals(View.VISIBLE, tab.findViewById(R.id.msg_layout).getVisibility());
        // More StatisticByDay requests than the recorded count means the Type 1 notice reloaded
        // the figures.
        assertTrue(AppHost.until(() -> server.requests("/api/Order/StatisticByDay").size() > loads));
    }
}
