package com.evrinor.web.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.lib.base.res.AppResources;

import com.evrinor.web.AppHost;
import com.evrinor.web.model.ResponseModel.User;
import com.google.gson.Gson;

import java.io.File;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Nothing in the code starts ShopCodeActivity. It reads the signed-in account that a web page
 * hands the app (JsBridge UpdateUserInfo sets it) and the server's "productlisturl" setting.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopCodeActivityTest {

    @Test
    public void showsTheShopCodeSavesItAndOpensTheShare() throws Exception {
        WebApplication app = WebApplication.getInstance();
        app.setUser(new Gson().fromJson("{\"UserId\":\"2001\",\"SId\":\"s9\",\"ShopName\":\"小店\",\"UserName\":\"张三\","
                + "\"ProductsUrl\":\"https://m.example/shop/s9\"}", User.class));
        HashMap<String, String> settings = new HashMap<String, String>();
        settings.put("productlisturl", "https://m.example/list?sid={sid}&uid={userid}");
        app.setSettings(settings);

        final ShopCodeActivity screen = AppHost.open(new Intent(RuntimeEnvironment.getApplication(), ShopCodeActivity.class));
        assertEquals("小店", ((TextView) screen.findViewById(AppResources.id.shopNameView)).getText().toString());
        assertNotNull(((ImageView) screen.findViewById(AppResources.id.qrCodeView)).getDrawable());

        File photos = new File(app.getCameraPhotoDir());
        int before = photos.list().length;
        screen.findViewById(AppResources.id.saveBtn).performClick();
        assertTrue(AppHost.until(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(before + 1, photos.list().length);

        screen.findViewById(AppResources.id.shareView).performClick();
        AppHost.run(300);
        assertTrue(screen.findViewById(AppResources.id.shareWeixinLayout).isShown());
    }
}
