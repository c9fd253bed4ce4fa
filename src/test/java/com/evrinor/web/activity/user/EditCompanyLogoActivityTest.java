/*
 * Walks the logo row from picking to upload. The picture comes back from
 * MultiImageSelectorActivity and is cropped in ClipActivity. It is then uploaded with the token
 * from /api/qiniu/gettoken, and its address is sent to UpdateShopInfo. Results between activities
 * are not delivered by Robolectric, so the test hands each one to the logo screen with
 * receiveResult.
 */
package com.evrinor.web.activity.user;

import static com.evrinor.web.StubServerRule.ok;
import static com.evrinor.web.activity.user.UserCenterBaseInfoActivityTest.openProfile;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ImageView;

import com.evrinor.web.AppHost;
import com.evrinor.web.R;
import com.evrinor.web.StubServerRule;
import com.evrinor.web.activity.ClipActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EditCompanyLogoActivityTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    /** A picture on the phone, as the image selector returns it. */
    public static String picture(String name) throws Exception {
        // Writes a 120 by 80 red PNG into the app's cache dir and returns its absolute path, the
        // form that select_result carries.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    /** The logo row: pick a picture, crop it, upload it as the shop's logo. */
    @Test
    public void logoRowPicksClipsAndUploadsLogo() throws Exception {
        server.answer("{\"/api/Shop/GetShop\": " + ok("{\"ShopId\":1001}")
                + ", \"/api/qiniu/gettoken\": " + ok("{\"Uptoken\":\"up-1\",\"Domain\":\"https://img.example/\"}")
                + ", \"/api/Shop/UpdateShopInfo\": " + ok("null") + "}");
        AppHost.grantPictures();
        openProfile().findViewById(R.id.intoLayout).performClick();
        final EditCompanyLogoActivity logo = AppHost.openNext();
        final ImageView photo = (ImageView) logo.findViewById(R.id.photoView);

        logo.findViewById(R.id.mMenuButton).performClick();
        Intent pick = AppHost.nextStarted();
        assertEquals(MultiImageSelectorActivity.class.getName(), pick.getComponent().getClassName());
        // The selector's result is a list holding the one path under select_result, handed to the
        // logo screen as RESULT_OK.
        shadowOf(logo).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result",
                new ArrayList<>(Collections.singletonList(picture("shop.png")))));

        Intent clipIntent = AppHost.nextStarted();
        ClipActivity clip = AppHost.open(clipIntent);
        // The clip screen's menu button ends it with RESULT_OK. That result and its intent then go
        // to the logo screen, which goes on to upload.
        clip.findViewById(R.id.mMenuButton).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(clip).getResultCode());
        shadowOf(logo).receiveResult(clipIntent, Activity.RESULT_OK, shadowOf(clip).getResultIntent());

        assertTrue(AppHost.until(() -> photo.getDrawable() != null));
        assertEquals("1001", server.sent("/api/Shop/UpdateShopInfo", "shopId"));
        String url = server.sent("/api/Shop/UpdateShopInfo", "logo");
        // The logo address must start with the Domain from the token answer.
        assertTrue(url, url.startsWith("https://img.example/"));
        assertTrue(new File(RuntimeEnvironment.getApplication().getFilesDir(), "qiniu/" + url.substring(20)).isFile());
    }
}
