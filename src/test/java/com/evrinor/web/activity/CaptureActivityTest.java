package com.evrinor.web.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import cn.com.app.base.res.R;

import com.evrinor.web.AppHost;
import com.evrinor.web.StubServerRule;
import com.evrinor.web.fragment.TabIndexFragmentTest;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CaptureActivityTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    /** A picture of a QR code, as the camera stand-in's frame. */
    static String qrPicture(String text) throws Exception {
        // The app's code has light modules transparent: photographed, it sits on white.
        Bitmap code = Bitmap.createBitmap(500, 500, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(code);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(WebApplication.getInstance().createQrCode(text), 0, 0, null);
        File file = File.createTempFile("qrcode", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            code.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    @Test
    public void scannedCodeGoesToTheServerFromTheMainScreen() throws Exception {
        MainTabActivity main = TabIndexFragmentTest.openMain(server,
                "\"/api/QRCode/GetQrcodeInfo\":{\"status\":\"1\",\"msg\":\"已协助认证\",\"data\":{\"Type\":6}}");
        TabIndexFragmentTest.tab(main).findViewById(R.id.topscanView).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(1, scan.requestCode);

        final Activity capture = AppHost.open(new Intent(scan.intent)
                .putExtra(CaptureActivity.EXTRA_PICTURE, qrPicture("https://m.example/assist?code=77")));
        assertTrue(AppHost.until(capture::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());

        shadowOf(main).receiveResult(scan.intent, Activity.RESULT_OK, shadowOf(capture).getResultIntent());
        AppHost.until(() -> server.requests("/api/QRCode/GetQrcodeInfo").size() > 0);
        assertEquals("https://m.example/assist?code=77", server.sent("/api/QRCode/GetQrcodeInfo", "url"));
        assertEquals("1", server.sent("/api/QRCode/GetQrcodeInfo", "type"));
        AppHost.run(300);
        assertEquals("已协助认证", TabIndexFragmentTest.dialogText());

        // A code the server does not take: the hint where scanning belongs.
        server.answer("{}");
        shadowOf(main).receiveResult(scan.intent, Activity.RESULT_OK, shadowOf(capture).getResultIntent());
        AppHost.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("协助认证"));
    }
}
