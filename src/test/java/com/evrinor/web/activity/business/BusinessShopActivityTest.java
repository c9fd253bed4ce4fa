package com.evrinor.web.activity.business;

import static com.evrinor.web.CardHost.ok;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.evrinor.web.AppHost;
import com.evrinor.web.CardHost;
import com.evrinor.web.R;
import com.evrinor.web.StubServerRule;
import com.evrinor.web.activity.AddBackCardActivity;
import com.evrinor.web.activity.SelectProvinceAreasActivity;
import com.evrinor.web.fragment.InviteTab;
import com.evrinor.web.model.ResponseModel.ServerCityAreas;
import com.evrinor.web.model.ResponseModel.businessshop.BusinessCategoryInfo;
import com.google.gson.Gson;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class BusinessShopActivityTest {

    static final String SHOPS = "/api/BusinessShop/GetRecommendList";

    @Rule
    public final StubServerRule server = new StubServerRule();

    /** On the buy screen a channel that needs a partner merchant opens the partner shops: categories and recommended shops. */
    @Test
    public void merchantChannelOnBuyScreenOpensCategoriesAndRecommendedShops() throws Exception {
        server.answer(Shops.answers("/paybankcard/GetPayCards", Shops.CARDS, "/PayChannel/GetEnabledRechargeChannelsByCard4GuanShop",
                ok("[{\"PayChannelId\":\"C7\",\"ChannelName\":\"商户通道\",\"IsEnable\":1,\"NeedMerchant\":1}]")));
        FragmentActivity buy = (FragmentActivity) Shops.openBuyProducts();
        buy.findViewById(R.id.select_channel_layout).performClick();
        Shops.pick(buy, R.id.cardListView, 0);
        Shops.pick(buy, R.id.channelListView, 0);
        BusinessShopActivity shops = Shops.next();

        assertEquals("0", server.sent("/api/BusinessShop/GetBusinessCategoryList", "parentId"));
        assertEquals("0", server.sent(SHOPS, "pageIndex"));
        assertEquals("50", server.sent(SHOPS, "pageSize"));
        android.view.View row = Shops.row(Shops.list(shops), 0);
        assertEquals("老街面馆", Shops.text(row, R.id.shopNameView));
        assertEquals("服务评价：4.8", Shops.text(row, R.id.serviceScoreView));
        Shops.tapCell(shops.findViewById(R.id.ptrlistview), "酒店");
        Intent two = AppHost.nextStarted();
        assertEquals(BusinessCategoryTwoActivity.class.getName(), two.getComponent().getClassName());
        assertEquals("酒店", ((BusinessCategoryInfo) two.getSerializableExtra("tag_parent")).getCategoryName());
        assertTrue(buy.isFinishing());
    }

    /** No partner shops for this merchant: the server's message shows on the buy screen and no screen opens. */
    @Test
    public void merchantWithoutPartnerShopsGetsTheMessage() throws Exception {
        server.answer(Shops.answers("/Shop/GetMerchantStatus", "{\"status\":\"1\",\"msg\":\"暂未开放\",\"data\":0}"));
        Activity buy = Shops.openBuyProducts();
        BusinessShopActivity.launch(buy);
        AppHost.until(() -> CardHost.message() != null);
        assertEquals("暂未开放", CardHost.message());
        assertTrue(server.requests(SHOPS).isEmpty());
        assertNull(AppHost.nextStarted());
    }

    /** The recommended shops start at page 0; a pull-up adds page 1 below them. */
    @Test
    public void pullUpAddsTheNextPageOfRecommendedShops() throws Exception {
        server.answer(Shops.answers());
        BusinessShopActivity shops = Shops.openShops();
        ListView list = Shops.list(shops);
        Shops.row(list, 0);
        InviteTab.await(server, SHOPS, 2);
        list.scrollListBy(500); // the user scrolls to the end of the list, then pulls up
        AppHost.run(100);
        InviteTab.drag(shops.findViewById(R.id.ptrlistview), 600, 100);
        InviteTab.await(server, SHOPS, 3);
        assertEquals("1", InviteTab.field(server, SHOPS, 2, "pageIndex"));
        assertEquals(2, Shops.rows(list).getCount());
    }

    /** The title bar's area button asks for an area (AREA_REQUEST_CODE); the city picked shows on it. */
    @Test
    public void areaPickedShowsInTheTitleBar() throws Exception {
        server.answer(Shops.answers());
        BusinessShopActivity shops = Shops.openShops();
        shops.findViewById(R.id.mMenuButton).performClick();
        ShadowActivity.IntentForResult ask = shadowOf(shops).getNextStartedActivityForResult();
        assertEquals(SelectProvinceAreasActivity.class.getName(), ask.intent.getComponent().getClassName());
        assertEquals(AddBackCardActivity.AREA_REQUEST_CODE, ask.requestCode);
        Gson gson = new Gson();
        shadowOf(shops).receiveResult(ask.intent, Activity.RESULT_OK, new Intent()
                .putExtra(Intent.EXTRA_CC, gson.fromJson("{\"ShortName\":\"广东\"}", ServerCityAreas.class))
                .putExtra(Intent.EXTRA_TEMPLATE, gson.fromJson("{\"ShortName\":\"深圳\"}", ServerCityAreas.class)));
        assertEquals("深圳(更换)", CardHost.text(shops, R.id.mMenuButton));
    }
}
