/*
 * Robolectric test of the shop code screen. It signs in, waits until the account that /User/Get2
 * answers has reached the application, sets a product-list setting, then opens ShopCodeActivity
 * directly. It checks the shop name, the QR image, saving that image into the camera photo folder,
 * and the share panel.
 */
package com.evrinor.web.activity;

import static org.junit.Assert.*;

import android.widget.*;

import cn.com.app.base.res.R;

import com.evrinor.web.*;

import java.io.File;
import java.util.HashMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

/** Nothing starts ShopCodeActivity. It reads the signed-in account, as the server keeps it (/User/Get2), and the settings. */
@RunWith(RobolectricTestRunner.class)
public class ShopCodeActivityTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    @Test
    public void showsTheShopCodeSavesItAndOpensTheShare() throws Exception {
        WebApplication app = WebApplication.getInstance();
        // /User/Get2 is answered with SId s9, and signing in must send it userId 2001.
        server.answer(ShopTab.q("{'/api/User/Get2':" + StubServerRule.ok("{'UserId':'2001','SId':'s9','ShopName':'小店','ProductsUrl':'https://m.example/s9'}") + "}"));
        AppHost.signIn(ShopTab.q("{'ShopId':1001,'UserId':2001,'ShopName':'小店'}"));
        assertEquals("2001", server.sent("/api/User/Get2", "userId"));
        // The account is refreshed after sign-in, so the test waits for SId s9 before it sets up
        // settings and opens the screen.
        assertTrue(AppHost.until(() -> "s9".equals(app.getAccount().getSId())));
        HashMap<String, String> settings = new HashMap<>();
        // The product-list address is set only after the account has loaded and before the screen
        // opens, whose QR image the test then checks.
        settings.put("productlisturl", "https://m.example/list?sid={sid}&uid={userid}");
        app.setSettings(settings);
        ShopCodeActivity screen = AppHost.open(ShopCodeActivity.class);
        assertEquals("小店", ((TextView) screen.findViewById(R.id.shopNameView)).getText().toString());
        assertNotNull(((ImageView) screen.findViewById(R.id.qrCodeView)).getDrawable());
        File photos = new File(app.getCameraPhotoDir());
        // Counting the files first lets the save show up as exactly one new file.
        int before = photos.list().length;
        screen.findViewById(R.id.saveBtn).performClick();
        assertTrue(AppHost.until(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(before + 1, photos.list().length);
        screen.findViewById(R.id.shareView).performClick();
        // The 300 ms run lets the share panel appear before its visibility is checked.
        AppHost.run(300);
        assertTrue(screen.findViewById(R.id.shareWeixinLayout).isShown());
    }
}
