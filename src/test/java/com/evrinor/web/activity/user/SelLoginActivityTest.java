package com.evrinor.web.activity.user;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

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
import org.robolectric.RuntimeEnvironment;

/** The shop list a sign-in hands over (LoginByCodeActivity's "tag_data"), and switching to a shop. */
@RunWith(RobolectricTestRunner.class)
public class SelLoginActivityTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    static final String SHOPS = "[{\"ShopId\":1001,\"UserId\":2001,\"Code\":\"c1\",\"Status\":1,\"Name\":\"小店\",\"MerchantType\":1},"
            + "{\"ShopId\":1002,\"UserId\":2002,\"Code\":\"c2\",\"Status\":1,\"Name\":\"公司\",\"MerchantType\":2},"
            + "{\"ShopId\":1003,\"UserId\":2003,\"Code\":\"c3\",\"Status\":0,\"Name\":\"新店\",\"MerchantType\":2}]";

    static SelLoginActivity open(String shops) throws Exception {
        ArrayList<CenterShopInfo> list = new Gson().fromJson(shops, new TypeToken<ArrayList<CenterShopInfo>>() {
        }.getType());
        return AppHost.open(new Intent(RuntimeEnvironment.getApplication(), SelLoginActivity.class).putExtra("tag_data", list));
    }

    static void tap(SelLoginActivity screen, int position) {
        ListView list = screen.findViewById(R.id.list_view);
        list.performItemClick(list.getChildAt(position), position, position);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void tappingAShopSignsInWithThatShopAndOpensTheMainScreen() throws Exception {
        server.answer("{\"/api/Account/LoginShop\":{\"status\":\"1\",\"msg\":\"\",\"data\":{\"Token\":\"tk2\",\"UserId\":\"2002\",\"ShopId\":\"1002\"}},"
                + "\"/api/Account/GetUser\":{\"status\":\"1\",\"msg\":\"\",\"data\":{\"ShopId\":1002,\"UserId\":2002,\"Name\":\"王五\"}}}");
        SelLoginActivity screen = open(SHOPS);
        ListView list = screen.findViewById(R.id.list_view);
        assertEquals("小微商户", text(list.getChildAt(0), R.id.merchantTypeView));
        assertEquals("认证商户", text(list.getChildAt(1), R.id.merchantTypeView));
        assertEquals("审核中", text(list.getChildAt(2), R.id.statusTxtView));
        assertEquals(View.GONE, list.getChildAt(2).findViewById(R.id.merchantTypeView).getVisibility());

        tap(screen, 1);
        AppHost.until(() -> WebApplication.getInstance().getUserDetailInfo() != null);
        Intent next = AppHost.nextStarted();
        assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1002", server.field("/api/Account/LoginShop", "shopId"));
        assertEquals("2002", server.field("/api/Account/LoginShop", "userId"));
        assertEquals("c2", server.field("/api/Account/LoginShop", "code"));
        assertEquals("tk2", UserPrefs.getToken(WebApplication.getInstance()).getToken());
        assertEquals("王五", WebApplication.getInstance().getUserDetailInfo().getName());
    }
}
