package com.evrinor.web.activity.user;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.com.app.common.res.AppResources;

import com.evrinor.dh.util.UserPrefs;
import com.evrinor.web.AppHost;
import com.evrinor.web.StubServerRule;
import com.evrinor.web.activity.MainTabActivity;
import com.evrinor.web.activity.WebApplication;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A shop that can't be used yet, tapped in the shop list: its management screen (delete, switch). */
@RunWith(RobolectricTestRunner.class)
public class UserManagerListActivityTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    static final String OK = "{\"status\":\"1\",\"msg\":\"\",\"data\":";

    /** Taps the shop of the given status in the shop list and opens the screen the app starts. */
    private UserManagerListActivity openShop(int status) throws Exception {
        server.answer("{\"/api/Account/LoginShop\":" + OK + "{\"Token\":\"tk3\",\"UserId\":\"2003\",\"ShopId\":\"1003\"}},"
                + "\"/api/Account/GetUser\":" + OK + "{\"ShopId\":1003,\"UserId\":2003}},"
                + "\"/api/Shop/GetShop\":" + OK + "{\"ShopId\":1003,\"ShopName\":\"新店\",\"Status\":" + status + ",\"MerchantType\":2}},"
                + "\"/api/Shop/DeleteShop\":" + OK + "null}}");
        SelLoginActivity shops = SelLoginActivityTest.open("[{\"ShopId\":1003,\"UserId\":2003,\"Code\":\"c3\",\"Status\":" + status
                + ",\"Name\":\"新店\",\"MerchantType\":2}]");
        SelLoginActivityTest.tap(shops, 0);
        UserManagerListActivity screen = AppHost.openNext();
        assertEquals("1003", server.field("/api/Account/LoginShop", "shopId"));
        assertEquals("1003", server.sent("/api/Shop/GetShop", "shopId"));
        assertEquals("新店", ((TextView) screen.findViewById(AppResources.id.shopNameView)).getText().toString());
        return screen;
    }

    @Test
    public void shopToCompleteCanBeDeleted() throws Exception {
        UserManagerListActivity screen = openShop(-2);
        assertEquals(View.GONE, screen.findViewById(AppResources.id.loginBtn).getVisibility());
        screen.findViewById(AppResources.id.deleteView).performClick();
        ShadowDialog.getLatestDialog().findViewById(AppResources.id.dialog_button_ok).performClick();
        AppHost.until(() -> screen.isFinishing());
        assertEquals("1003", server.sent("/api/Shop/DeleteShop", "shopId"));
    }

    @Test
    public void closedShopCanBeSignedInto() throws Exception {
        UserManagerListActivity screen = openShop(-1);
        TextView login = screen.findViewById(AppResources.id.loginBtn);
        assertEquals("登录该店铺", login.getText().toString());
        login.performClick();
        final Intent[] next = new Intent[1];
        AppHost.until(() -> (next[0] = AppHost.nextStarted()) != null);
        assertEquals(MainTabActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals(2, server.requests("/api/Account/LoginShop").size());
        assertEquals("c3", server.field("/api/Account/LoginShop", "code"));
        assertEquals("tk3", UserPrefs.getToken(WebApplication.getInstance()).getToken());
    }
}
