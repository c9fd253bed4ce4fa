package com.evrinor.web.activity.user;

import static com.evrinor.web.ScreenKit.*;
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
import org.robolectric.shadows.ShadowDialog;

/**
 * The shop list a sign-in hands over (LoginByCodeActivity's "tag_data"): a usable shop switches the
 * account; any other opens its management screen (UserManagerListActivity, the tab's fragment).
 */
@RunWith(RobolectricTestRunner.class)
public class SelLoginActivityTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    private static final String MAIN = MainTabActivity.class.getName();

    /** Opens the list with the shops and taps the one at the position. */
    private ListView tap(String shops, int position) throws Exception {
        ArrayList<CenterShopInfo> list = new Gson().fromJson(shops, new TypeToken<ArrayList<CenterShopInfo>>() {
        }.getType());
        SelLoginActivity screen = AppHost.open(new Intent(host(), SelLoginActivity.class).putExtra("tag_data", list));
        ListView rows = find(screen, R.id.list_view);
        rows.performItemClick(rows.getChildAt(position), position, position);
        return rows;
    }

    @Test
    public void tappingAShopSignsInWithThatShop() throws Exception {
        server.answer("{\"/api/Account/LoginShop\":" + OK + "{\"Token\":\"tk2\",\"UserId\":\"2002\",\"ShopId\":\"1002\"}},"
                + "\"/api/Account/GetUser\":" + OK + "{\"ShopId\":1002,\"UserId\":2002,\"Name\":\"王五\"}}}");
        ListView rows = tap("[{\"ShopId\":1001,\"Status\":1,\"MerchantType\":1},{\"ShopId\":1002,\"UserId\":2002,\"Code\":\"c2\","
                + "\"Status\":1,\"MerchantType\":2},{\"ShopId\":1003,\"Status\":0}]", 1);
        assertEquals("小微商户", text(rows.getChildAt(0), R.id.merchantTypeView));
        assertEquals("认证商户", text(rows.getChildAt(1), R.id.merchantTypeView));
        assertEquals("审核中", text(rows.getChildAt(2), R.id.statusTxtView));
        assertEquals(MAIN, next().getComponent().getClassName());
        assertEquals("1002", server.field("/api/Account/LoginShop", "shopId"));
        assertEquals("2002", server.field("/api/Account/LoginShop", "userId"));
        assertEquals("c2", server.field("/api/Account/LoginShop", "code"));
        assertEquals("tk2", UserPrefs.getToken(WebApplication.getInstance()).getToken());
        assertEquals("王五", WebApplication.getInstance().getUserDetailInfo().getName());
    }

    /** Taps a shop of the given status and opens the management screen the app starts for it. */
    private UserManagerListActivity manage(int status) throws Exception {
        server.answer("{\"/api/Account/LoginShop\":" + OK + "{\"Token\":\"tk3\",\"UserId\":\"2003\",\"ShopId\":\"1003\"}},"
                + "\"/api/Account/GetUser\":" + OK + "{\"ShopId\":1003,\"UserId\":2003}},\"/api/Shop/DeleteShop\":" + OK + "null},"
                + "\"/api/Shop/GetShop\":" + OK + "{\"ShopId\":1003,\"ShopName\":\"新店\",\"Status\":" + status + ",\"MerchantType\":2}}}");
        tap("[{\"ShopId\":1003,\"UserId\":2003,\"Code\":\"c3\",\"Status\":" + status + ",\"MerchantType\":2}]", 0);
        UserManagerListActivity screen = AppHost.openNext();
        assertEquals("1003", server.field("/api/Account/LoginShop", "shopId"));
        assertEquals("1003", server.sent("/api/Shop/GetShop", "shopId"));
        assertEquals("新店", text(screen, R.id.shopNameView));
        return screen;
    }

    @Test
    public void shopToCompleteCanBeDeleted() throws Exception {
        UserManagerListActivity screen = manage(-2);
        assertEquals(View.GONE, find(screen, R.id.loginBtn).getVisibility());
        click(screen, R.id.deleteView);
        click(ShadowDialog.getLatestDialog(), R.id.dialog_button_ok);
        AppHost.until(() -> screen.isFinishing());
        assertEquals("1003", server.sent("/api/Shop/DeleteShop", "shopId"));
    }

    @Test
    public void closedShopCanBeSignedInto() throws Exception {
        UserManagerListActivity screen = manage(-1);
        assertEquals("登录该店铺", text(screen, R.id.loginBtn));
        click(screen, R.id.loginBtn);
        assertEquals(MAIN, next().getComponent().getClassName());
        assertEquals(2, server.requests("/api/Account/LoginShop").size());
        assertEquals("c3", server.field("/api/Account/LoginShop", "code"));
        assertEquals("tk3", UserPrefs.getToken(WebApplication.getInstance()).getToken());
    }
}
