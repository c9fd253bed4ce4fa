package com.evrinor.web.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.com.app.base.res.R;

import com.evrinor.web.AppHost;
import com.evrinor.web.StubServerRule;
import com.evrinor.web.activity.MainTabActivity;
import com.evrinor.web.activity.ProductDetailsActivity;
import com.evrinor.web.core.ServiceHub;
import com.evrinor.web.socket.model.DataInfo;
import com.google.gson.Gson;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TabIndexFragmentTest {

    static final String PRODUCTS = "\"/api/Product/GetList\":{\"status\":\"1\",\"data\":["
            + "{\"ProGuid\":\"p1\",\"ProName\":\"红茶\",\"Price\":12.5,\"Status\":\"1\",\"ShopId\":\"1001\",\"CoverImgs\":[\"http://img/c1\"]},"
            + "{\"ProGuid\":\"p2\",\"ProName\":\"绿茶\",\"Price\":0,\"Status\":\"1\",\"ShopId\":\"1001\",\"CoverImgs\":[\"http://img/c2\"]}]}";
    static final String USER = "\"/api/Account/GetUser\":{\"status\":\"1\",\"data\":{\"ShopId\":1001,\"UserId\":2001,"
            + "\"ShopName\":\"小店\",\"MerchantType\":1,\"IDStatus\":1,\"PayPwdStatus\":1,\"IsBindBankCard\":1}}";

    @Rule
    public final StubServerRule server = new StubServerRule();

    /** The program's start with a saved sign-in: MainTabActivity, whose first tab is this one. */
    public static MainTabActivity openMain(final StubServerRule server, String answers) throws Exception {
        server.answer("{" + answers + "}");
        AppHost.signIn("{\"ShopId\":1001,\"UserId\":2001,\"ShopName\":\"小店\",\"MerchantType\":1}");
        MainTabActivity main = AppHost.open(new Intent(RuntimeEnvironment.getApplication(), MainTabActivity.class));
        final View tab = tab(main);
        AppHost.until(() -> !server.requests("/api/Product/GetList").isEmpty()
                && ((ViewFlipper) tab.findViewById(R.id.viewFlipper)).getDisplayedChild() == 0);
        AppHost.run(300);
        return main;
    }

    public static View tab(MainTabActivity main) {
        return main.getSupportFragmentManager().getFragments().get(0).getView();
    }

    static View openTab(StubServerRule server, String answers) throws Exception {
        return tab(openMain(server, answers));
    }

    /** The text of the latest confirmation dialog (MessageDialog). */
    public static String dialogText() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(cn.com.app.common.res.AppResources.id.dialog_content)).getText().toString();
    }

    /** Taps the latest confirmation dialog's OK or cancel button. */
    public static void answerDialog(boolean ok) {
        ShadowDialog.getLatestDialog().findViewById(ok ? cn.com.app.common.res.AppResources.id.dialog_button_ok
                : cn.com.app.common.res.AppResources.id.dialog_button_cancel).performClick();
    }

    @Test
    public void showsStatusCardStatisticsAndProducts() throws Exception {
        View tab = openTab(server, USER + "," + PRODUCTS
                + ",\"/api/Order/StatisticByDay\":{\"status\":\"1\",\"data\":{\"SalesAmount\":\"88.5\",\"PurchaseAmount\":\"3\"}}");
        // The tab's own user load (not the start chain's) fills in the status card.
        assertEquals(0, ((ViewFlipper) tab.findViewById(R.id.showLayoutViewFlipper)).getDisplayedChild());
        assertEquals("1001", server.sent("/api/Order/StatisticByDay", "shopId"));
        assertEquals("88.50", ((TextView) tab.findViewById(cn.com.app.base.res.AppResources.id.todaySalesAmountView)).getText().toString());
        assertEquals("1", server.sent("/api/Product/GetList", "status"));
        GridView grid = (GridView) tab.findViewById(R.id.gv_product_list);
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals(2, grid.getNumColumns());

        grid.getAdapter().getView(1, null, grid).performClick();
        Intent details = AppHost.nextStarted();
        assertEquals(ProductDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(1, details.getIntExtra("tag_type", 0));
    }

    @Test
    public void shortcutsOpenTheirScreens() throws Exception {
        View tab = openTab(server, USER + "," + PRODUCTS);
        int[] views = {R.id.order_layout, R.id.productmanager_layout, R.id.btn_add_product, R.id.topscanView, R.id.serviceView};
        String[] screens = {"TxOrderActivity", "ProductItemListActivity", "AddProductActivity", "CaptureActivity", "MQConversationActivity"};
        for (int i = 0; i < views.length; i++) {
            tab.findViewById(views[i]).performClick();
            Intent next = AppHost.nextStarted();
            assertTrue(screens[i], next.getComponent().getClassName().endsWith("." + screens[i]));
        }
    }

    @Test
    public void messageDotShownThenClearedWhenMessagesOpen() throws Exception {
        View tab = openTab(server, USER + "," + PRODUCTS
                + ",\"/api/Account/GetRedDotCount\":{\"status\":\"1\",\"data\":{\"NewMsg\":2}}");
        final View dot = tab.findViewById(R.id.view_red_dot);
        AppHost.until(() -> dot.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, dot.getVisibility());

        server.answer("{" + USER + "," + PRODUCTS + ",\"/api/Account/GetRedDotCount\":{\"status\":\"1\",\"data\":{\"NewMsg\":0}}}");
        tab.findViewById(R.id.message_layout).performClick();
        assertTrue(AppHost.nextStarted().getComponent().getClassName().endsWith(".MessageActivity"));
        assertEquals(View.GONE, dot.getVisibility());
        AppHost.until(() -> server.requests("/api/Account/ClearRedDot").size() > 0);
        assertEquals("NewMsg", server.sent("/api/Account/ClearRedDot", "type"));
    }

    @Test
    public void inviteShareAsksOnceThenReusesTheShare() throws Exception {
        View tab = openTab(server, USER + "," + PRODUCTS
                + ",\"/api/Invite/GetShareInfo\":{\"status\":\"1\",\"data\":{\"Title\":\"开店\",\"Content\":\"一起开店\",\"Platform\":[\"WXAppMessage\"],\"ShareUrl\":\"http://s\"}}");
        final View root = tab.getRootView();
        tab.findViewById(R.id.inviteShareView).performClick();
        AppHost.until(() -> root.findViewById(R.id.shareWeixinLayout) != null);
        assertTrue(root.findViewById(R.id.shareWeixinLayout).isShown());
        root.findViewById(R.id.cancelBtn).performClick();
        AppHost.run(600);
        tab.findViewById(R.id.inviteShareView).performClick();
        AppHost.run(300);
        assertTrue(root.findViewById(R.id.shareWeixinLayout).isShown());
        assertEquals(1, server.requests("/api/Invite/GetShareInfo").size());
    }

    @Test
    public void pushedNoticesReloadMessageTextAndProducts() throws Exception {
        View tab = openTab(server, USER + "," + PRODUCTS
                + ",\"/api/Account/GetAccountMessage\":{\"status\":\"1\",\"data\":\"客服电话 400-000-0000\"}");
        final TextView text = (TextView) tab.findViewById(R.id.msgTextView);
        int lists = server.requests("/api/Product/GetList").size();
        ServiceHub.getInstance().dispatch(notice(8));
        AppHost.until(() -> text.isShown());
        assertEquals("客服电话 400-000-0000", text.getText().toString());
        ServiceHub.getInstance().dispatch(notice(1));
        assertTrue(AppHost.until(() -> server.requests("/api/Product/GetList").size() > lists));
    }

    private static DataInfo notice(int type) {
        return new Gson().fromJson("{\"Type\":" + type + "}", DataInfo.class);
    }
}
