/*
 * Tests SelLoginActivity with the shop list that a sign-in passes in "tag_data". tap turns JSON
 * into that list with Gson, opens the screen and clicks a row. Tapping a usable shop signs in to
 * it and opens the main screen, and the rows label each merchant type. Tapping a shop with Status
 * -2 signs in to it, loads it and opens UserManagerListActivity, where it can be deleted after
 * confirming.
 */
package com.evrinor.web.activity.user;

import static com.evrinor.web.ScreenKit.*;
import static com.evrinor.web.StubServerRule.ok;
import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import cn.com.shop.app.res.R;

import com.evrinor.dh.util.UserPrefs;
import com.evrinor.web.AppHost;
import com.evrinor.web.StubServerRule;
import com.evrinor.web.activity.MainTabActivity;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.model.ResponseModel.user.CenterShopInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The shops a sign-in hands over ("tag_data"): switch to one, or manage one not yet usable. */
@RunWith(RobolectricTestRunner.class)
public class SelLoginActivityTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    /** Opens the list with the shops and taps the one at the position. */
    private ListView tap(String shops, int position) throws Exception {
        // The anonymous TypeToken subclass keeps the ArrayList<CenterShopInfo> type, so Gson
        // builds the same list the sign-in hands over.
        ArrayList<CenterShopInfo> list = new Gson().fromJson(shops, new TypeToken<ArrayList<CenterShopInfo>>() {
        }.getType());
        SelLoginActivity screen = AppHost.open(new Intent(host(), SelLoginActivity.class).putExtra("tag_data", list));
        ListView rows = find(screen, R.id.list_view);
        // The click passes the row's view with its position, also used as the id.
        rows.performItemClick(rows.getChildAt(position), position, position);
        return rows;
    }

    @Test
    public void tappingAShopSignsInWithThatShop() throws Exception {
        server.answer("{\"/api/Account/LoginShop\":" + ok("{\"Token\":\"tk2\",\"UserId\":\"2002\",\"ShopId\":\"1002\"}")
                + ",\"/api/Account/GetUser\":" + ok("{\"ShopId\":1002,\"UserId\":2002,\"Name\":\"王五\"}") + "}");
        ListView rows = tap("[{\"ShopId\":1001,\"Status\":1,\"MerchantType\":1},{\"ShopId\":1002,\"UserId\":2002,\"Code\":\"c2\","
                + "\"Status\":1,\"MerchantType\":2}]", 1);
        // MerchantType 1 is labelled 小微商户 and 2 is labelled 认证商户.
        assertEquals("小微商户", text(rows.getChildAt(0), R.id.merchantTypeView));
        assertEquals("认证商户", text(rows.getChildAt(1), R.id.merchantTypeView));
        assertEquals(MainTabActivity.class.getName(), AppHost.started().getComponent().getClassName());
        assertEquals("1002", server.field("/api/Account/LoginShop", "shopId"));
        assertEquals("c2", server.field("/api/Account/LoginShop", "code"));
        // The token from the LoginShop answer, tk2, is the one stored.
        assertEquals("tk2", UserPrefs.getToken(WebApplication.getInstance()).getToken());
    }

    @Test
    public void shopToCompleteCanBeDeleted() throws Exception {
        server.answer("{\"/api/Account/LoginShop\":" + ok("{\"Token\":\"tk3\"}")
                + ",\"/api/Account/GetUser\":" + ok("{\"ShopId\":1003,\"UserId\":2003}") + ",\"/api/Shop/DeleteShop\":" + ok("null")
                + ",\"/api/Shop/GetShop\":" + ok("{\"ShopId\":1003,\"ShopName\":\"新店\",\"Status\":-2,\"MerchantType\":2}") + "}");
        // The single shop has Status -2, so the tap leads to its management page instead of the
        // main screen.
        tap("[{\"ShopId\":1003,\"UserId\":2003,\"Code\":\"c3\",\"Status\":-2,\"MerchantType\":2}]", 0);
        UserManagerListActivity screen = AppHost.openNext();
        assertEquals("1003", server.field("/api/Account/LoginShop", "shopId"));
        assertEquals("1003", server.sent("/api/Shop/GetShop", "shopId"));
        assertEquals("新店", text(screen, R.id.shopNameView));
        // This shop has no sign-in button on its page; only delete is offered.
        assertEquals(View.GONE, find(screen, R.id.loginBtn).getVisibility());
        click(screen, R.id.deleteView);
        // Deleting asks for confirmation; press(true) accepts it, and the page closes after
        // DeleteShop is sent.
        press(true);
        AppHost.until(() -> screen.isFinishing());
        assertEquals("1003", server.sent("/api/Shop/DeleteShop", "shopId"));
    }
}
