/*
 * Robolectric tests of the partner shops screen. One test reaches it from the buy screen by
 * choosing a card and then a channel that needs a merchant. It checks the top-level category and
 * recommended shop requests, the first shop, and the sub-category intent a category tap starts.
 * The other opens the screen directly, denies location, and checks that the title bar city comes
 * from the shop's default card and then from the area picker's result.
 */
package com.evrinor.web.activity.business;

import static com.evrinor.web.ScreenKit.*;
import static com.evrinor.web.StubServerRule.ok;
import static com.evrinor.web.fragment.InviteTab.expect;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.evrinor.web.AppHost;
import com.evrinor.web.R;
import com.evrinor.web.StubServerRule;
import com.evrinor.web.activity.AddBackCardActivity;
import com.evrinor.web.activity.SelectProvinceAreasActivity;
import com.evrinor.web.model.ResponseModel.businessshop.BusinessCategoryInfo;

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
        // One pay card and one enabled channel whose NeedMerchant is 1, the case that sends the
        // buyer to partner shops.
        server.answer(Shops.answers("/paybankcard/GetPayCards", Shops.CARDS, "/PayChannel/GetEnabledRechargeChannelsByCard4GuanShop",
                ok("[{\"PayChannelId\":\"C7\",\"IsEnable\":1,\"NeedMerchant\":1}]")));
        FragmentActivity buy = (FragmentActivity) Shops.openBuyProducts();
        // Opens channel selection, then picks the first card and its first channel.
        buy.findViewById(R.id.select_channel_layout).performClick();
        Shops.pick(buy, R.id.cardListView, 0);
        Shops.pick(buy, R.id.channelListView, 0);
        BusinessShopActivity shops = AppHost.openNext();
        // The buy screen closes as the partner shops open.
        assertTrue(buy.isFinishing());
        // The top level of categories is requested with parentId 0, and recommended shops start at
        // pageIndex 0.
        assertEquals("0", server.sent("/api/BusinessShop/GetBusinessCategoryList", "parentId"));
        assertEquals("0", server.sent(SHOPS, "pageIndex"));
        assertEquals("老街面馆", text(row(list(shops), 0), R.id.shopNameView));

        Shops.tapCell(shops.findViewById(R.id.ptrlistview), "酒店");
        // A category tap starts the sub-category screen with the tapped category under tag_parent.
        Intent two = AppHost.nextStarted();
        assertEquals(BusinessCategoryTwoActivity.class.getName(), two.getComponent().getClassName());
        assertEquals("酒店", ((BusinessCategoryInfo) two.getSerializableExtra("tag_parent")).getCategoryName());
    }

    /** The title bar's city: the shop's card city when location is refused, then the one picked with the area button. */
    @Test
    public void areaFromTheShopsCardThenFromThePicker() throws Exception {
        server.answer(Shops.answers("/WithdrawCard/GetDefault", ok("{\"Province\":\"浙江\",\"City\":\"杭州\"}")));
        BusinessShopActivity shops = Shops.openShops();
        // -1 is PackageManager.PERMISSION_DENIED, so the city falls back to the default card's.
        shops.onRequestPermissionsResult(0, new String[] {"android.permission.ACCESS_FINE_LOCATION"}, new int[] {-1});
        expect(shops, R.id.mMenuButton, "杭州(更换)");
        // The card is looked up for the signed-in shop, 1001.
        assertEquals("1001", server.sent("/api/WithdrawCard/GetDefault", "shopId"));

        shops.findViewById(R.id.mMenuButton).performClick();
        // The area button starts SelectProvinceAreasActivity for a result under
        // AddBackCardActivity.AREA_REQUEST_CODE.
        ShadowActivity.IntentForResult ask = Shops.asked(shops, SelectProvinceAreasActivity.class);
        assertEquals(AddBackCardActivity.AREA_REQUEST_CODE, ask.requestCode);
        // The picked city replaces the card's city in the title bar, with "(更换)" after it.
        shadowOf(shops).receiveResult(ask.intent, Activity.RESULT_OK, Shops.area("广东", "深圳"));
        assertEquals("深圳(更换)", text(shops, R.id.mMenuButton));
    }
}
