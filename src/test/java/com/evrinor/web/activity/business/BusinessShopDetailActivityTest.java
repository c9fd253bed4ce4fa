/*
 * Drives the shop detail screen through the shared Shops helpers and a stub server, checking what
 * it shows from the canned SHOP record and what each tap sends or opens. Each test reaches the
 * detail screen by signing in and walking from the main screen, so any answer a test needs must be
 * set on the server before that walk starts. The first test covers the display, the picture
 * banner, the map, the join page and 买单. The second covers collecting and dropping the shop, and
 * 买单 refused outside opening hours.
 */
package com.evrinor.web.activity.business;

import static com.evrinor.web.ScreenKit.*;
import static com.evrinor.web.StubServerRule.ok;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.AppCompatRatingBar;
import android.view.View;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.evrinor.web.AppHost;
import com.evrinor.web.R;
import com.evrinor.web.StubServerRule;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.activity.map.AmapActivity;
import com.evrinor.web.model.ResponseModel.businessshop.BusinessShopInfo;

import java.time.Duration;
import java.util.HashMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BusinessShopDetailActivityTest {

    /**
     * The full request path as the server records it; answers are keyed by the same path without
     * its leading /api.
     */
    static final String MODIFY = "/api/BusinessShop/Modify";

    @Rule
    public final StubServerRule server = new StubServerRule();

    /** A recommended shop tapped: its page with turning pictures and stars, its map, the join page; 买单 opens the pay-the-shop screen. */
    @Test
    public void recommendedShopShowsItsPageMapJoinPageAndBuy() throws Exception {
        // SHOP holds one "[]", its empty DetailImgList, so this replace gives the image answer two
        // pictures and the banner something to turn to.
        server.answer(Shops.answers("/BusinessShop/GetBusinessImg", ok(Shops.SHOP.replace("[]", "[\"file:///none/1.png\",\"file:///none/2.png\"]"))));
        // The join address comes from this setting; the assertion below shows the screen fills
        // {domain} and appends the signed-in user's token and id.
        WebApplication.getInstance().setSettings(new HashMap<>(java.util.Collections.singletonMap("be_join", "{domain}/join.html")));
        BusinessShopDetailActivity detail = Shops.openDetail();
        assertEquals("老街面馆", text(detail, R.id.shopNameView));
        assertEquals("服务评价：4.8", text(detail, R.id.serviceScoreView));
        assertEquals(3.5f, ((AppCompatRatingBar) detail.findViewById(R.id.rb)).getRating(), 0.01f);
        ConvenientBanner banner = detail.findViewById(R.id.convenientBanner);
        int picture = banner.getViewPager().getCurrentItem();
        // Three seconds of main-looper time pass, in which the banner is expected to advance by
        // exactly one picture.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(picture + 1, banner.getViewPager().getCurrentItem());

        detail.findViewById(R.id.mapLayout).performClick();
        assertTrue(AppHost.openNext() instanceof AmapActivity);
        detail.findViewById(R.id.mMenuButton).performClick();
        assertTrue(AppHost.started().getStringExtra("tag_url").endsWith("/join.html?token=tk&userId=2001"));

        detail.findViewById(R.id.buyBtn).performClick();
        BuyBusinessShopActivity buy = AppHost.openNext();
        // 31 is SHOP's Id, so the buy screen got the same shop record the detail screen showed.
        assertEquals(31, ((BusinessShopInfo) buy.getIntent().getSerializableExtra("tag_data")).getId());
    }

    /** Each tap of the heart asks the server to collect (1) or drop (0) the shop, a refusal leaves it as it was;
     * outside its hours the server refuses 买单: the message names the hours and nothing opens. */
    @Test
    public void heartCollectsAndDropsTheShopAndBuyIsRefusedOutsideHours() throws Exception {
        server.answer(Shops.answers("/BusinessShop/Modify", ok("null")));
        BusinessShopDetailActivity detail = Shops.openDetail();
        View heart = detail.findViewById(R.id.collectionView);
        assertFalse(heart.isSelected());
        heart.performClick();
        server.await(MODIFY, 1);
        // 1 means collect; the 31 and 11 checked next are SHOP's Id and BusinessCategory.
        assertEquals("1", server.sent(MODIFY, "oper"));
        assertEquals("31", server.sent(MODIFY, "businessShopId"));
        assertEquals("11", server.sent(MODIFY, "businessCategoryId"));
        assertTrue(heart.isSelected());

        heart.performClick();
        server.await(MODIFY, 2);
        // The second tap on a selected heart sends 0 and clears it.
        assertEquals("0", server.sent(MODIFY, "oper"));
        assertFalse(heart.isSelected());

        // Status "0" is a refusal: its msg is shown as a toast, and the heart keeps its unselected
        // state.
        server.answer(Shops.answers("/BusinessShop/Modify", "{\"status\":\"0\",\"msg\":\"收藏失败\",\"data\":null}"));
        heart.performClick();
        server.await(MODIFY, 3);
        assertEquals("收藏失败", ShadowToast.getTextOfLatestToast());
        assertFalse(heart.isSelected());

        // Verification is refused with an empty msg, so the message asserted below is built from
        // SHOP's UseTime, 09:00-21:00.
        server.answer(Shops.answers("/BusinessShop/Verification", "{\"status\":\"0\",\"msg\":\"\",\"data\":null}"));
        detail.findViewById(R.id.buyBtn).performClick();
        AppHost.until(() -> message() != null);
        assertEquals("商户营业时间为09:00-21:00", message());
        // No screen starts after the refusal.
        assertNull(AppHost.nextStarted());
    }
}
