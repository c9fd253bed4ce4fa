package com.evrinor.web.activity;

import static org.junit.Assert.*;

import android.widget.*;

import cn.com.app.base.res.R;

import com.evrinor.web.*;
import com.evrinor.web.model.ResponseModel.User;
import com.google.gson.Gson;

import java.io.File;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

/** Nothing starts ShopCodeActivity. It reads the account a web page hands the app (JsBridge) and the settings. */
@RunWith(RobolectricTestRunner.class)
public class ShopCodeActivityTest {

    @Test
    public void showsTheShopCodeSavesItAndOpensTheShare() throws Exception {
        WebApplication app = WebApplication.getInstance();
        app.setUser(new Gson().fromJson(ShopTab.q("{'UserId':'2001','SId':'s9','ShopName':'小店','ProductsUrl':'https://m.example/s9'}"), User.class));
        HashMap<String, String> settings = new HashMap<>();
        settings.put("productlisturl", "https://m.example/list?sid={sid}&uid={userid}");
        app.setSettings(settings);
        ShopCodeActivity screen = AppHost.open(ShopCodeActivity.class);
        assertEquals("小店", ((TextView) screen.findViewById(R.id.shopNameView)).getText().toString());
        assertNotNull(((ImageView) screen.findViewById(R.id.qrCodeView)).getDrawable());
        File photos = new File(app.getCameraPhotoDir());
        int before = photos.list().length;
        screen.findViewById(R.id.saveBtn).performClick();
        assertTrue(AppHost.until(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(before + 1, photos.list().length);
        screen.findViewById(R.id.shareView).performClick();
        AppHost.run(300);
        assertTrue(screen.findViewById(R.id.shareWeixinLayout).isShown());
    }
}
