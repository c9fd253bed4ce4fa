package com.evrinor.web.activity.business;

import static com.evrinor.web.CardHost.ok;
import static com.evrinor.web.CardHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.AppCompatRatingBar;
import android.view.View;

import com.evrinor.web.AppHost;
import com.evrinor.web.R;
import com.evrinor.web.StubServerRule;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.activity.WebViewActivity;
import com.evrinor.web.activity.map.AmapActivity;
import com.evrinor.web.fragment.InviteTab;
import com.evrinor.web.model.ResponseModel.businessshop.BusinessShopInfo;

import java.util.HashMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BusinessShopDetailActivityTest {

    static final String MODIFY = "/api/BusinessShop/Modify";

    @Rule
    public final StubServerRule server = new StubServerRule();

    /** A recommended shop tapped: its page, its map, the join page, and 买单 opens the pay-the-shop screen. */
    @Test
    public void recommendedShopShowsItsPageMapJoinPageAndBuy() throws Exception {
        server.answer(Shops.answers());
        HashMap<String, String> settings = new HashMap<>();
        settings.put("be_join", "{domain}/join.html");
        WebApplication.getInstance().setSettings(settings);
        BusinessShopDetailActivity detail = Shops.openDetail();
        assertEquals("31", server.sent("/api/BusinessShop/GetBusinessImg", "id"));
        assertEquals("老街面馆", text(detail, R.id.shopNameView));
        assertEquals("服务评价：4.8", text(detail, R.id.serviceScoreView));
        assertEquals("手工面", text(detail, R.id.descView));
        assertEquals(3.5f, ((AppCompatRatingBar) detail.findViewById(R.id.rb)).getRating(), 0.01f);

        detail.findViewById(R.id.mapLayout).performClick();
        assertTrue(Shops.next() instanceof AmapActivity);
        detail.findViewById(R.id.mMenuButton).performClick();
        Intent join = InviteTab.started();
        assertEquals(WebViewActivity.class.getName(), join.getComponent().getClassName());
        assertTrue(join.getStringExtra("tag_url").endsWith("/join.html?token=tk&userId=2001"));

        detail.findViewById(R.id.buyBtn).performClick();
        BuyBusinessShopActivity buy = Shops.next();
        assertEquals(1, server.requests("/api/BusinessShop/Verification").size());
        assertEquals(31, ((BusinessShopInfo) buy.getIntent().getSerializableExtra("tag_data")).getId());
        assertEquals("老街面馆", text(buy, R.id.tv_username));
    }

    /** Each tap of the heart asks the server to collect (1) or drop (0) the shop; a refusal leaves it as it was. */
    @Test
    public void heartCollectsAndDropsTheShop() throws Exception {
        server.answer(Shops.answers("/BusinessShop/Modify", ok("null")));
        BusinessShopDetailActivity detail = Shops.openDetail();
        View heart = detail.findViewById(R.id.collectionView);
        assertFalse(heart.isSelected());

        heart.performClick();
        InviteTab.await(server, MODIFY, 1);
        assertEquals("1", server.sent(MODIFY, "oper"));
        assertEquals("31", server.sent(MODIFY, "businessShopId"));
        assertEquals("11", server.sent(MODIFY, "businessCategoryId"));
        assertTrue(heart.isSelected());

        heart.performClick();
        InviteTab.await(server, MODIFY, 2);
        assertEquals("0", server.sent(MODIFY, "oper"));
        assertFalse(heart.isSelected());

        server.answer(Shops.answers("/BusinessShop/Modify", "{\"status\":\"0\",\"msg\":\"收藏失败\",\"data\":null}"));
        heart.performClick();
        InviteTab.await(server, MODIFY, 3);
        assertEquals("收藏失败", ShadowToast.getTextOfLatestToast());
        assertFalse(heart.isSelected());
    }

    /** Outside its hours the shop can't be paid: the server's refusal names the hours; a shop closed to buying greys 买单. */
    @Test
    public void buyRefusedOutsideOpeningHours() throws Exception {
        server.answer(Shops.answers("/BusinessShop/Verification", "{\"status\":\"0\",\"msg\":\"\",\"data\":null}",
                "/BusinessShop/GetBusinessImg", ok(Shops.SHOP.replace("\"isCanBuy\":1", "\"isCanBuy\":0"))));
        BusinessShopDetailActivity closed = Shops.openDetail();
        assertFalse(closed.findViewById(R.id.buyBtn).isEnabled());
        assertEquals("买单(营业时间(09:00-21:00)", text(closed, R.id.buyBtn));

        server.answer(Shops.answers("/BusinessShop/Verification", "{\"status\":\"0\",\"msg\":\"\",\"data\":null}"));
        BusinessShopDetailActivity detail = Shops.openDetail();
        detail.findViewById(R.id.buyBtn).performClick();
        AppHost.until(() -> com.evrinor.web.CardHost.message() != null);
        assertEquals("商户营业时间为09:00-21:00", com.evrinor.web.CardHost.message());
        assertNull(AppHost.nextStarted());
    }
}
