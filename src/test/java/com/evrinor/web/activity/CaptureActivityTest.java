/*
 * Gives CaptureActivity a drawn picture of a QR code through EXTRA_PICTURE and checks two uses of
 * the decoded text. From the main screen's scan button, the text returns as an activity result and
 * is sent to the QR info request. Started with a receipt, the text is charged as a pay code, and a
 * waiting screen polls the order until it is paid. Native graphics mode makes the canvas really
 * draw pixels, which decoding needs.
 */
package com.evrinor.web.activity;

import static com.evrinor.web.ScreenKit.message;
import static com.evrinor.web.ScreenKit.returnResult;
import static com.evrinor.web.ShopTab.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.*;
import android.widget.TextView;

import cn.com.app.base.res.R;

import com.evrinor.web.*;
import com.evrinor.web.model.ResponseModel.Receipt;
import com.google.gson.Gson;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CaptureActivityTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    /** The camera stand-in's frame: a photo of the app's QR code (light modules transparent, so on white). */
    private static Intent withCode(Intent capture, String text) throws Exception {
        Bitmap photo = Bitmap.createBitmap(500, 500, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(photo);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(WebApplication.getInstance().createQrCode(text), 0, 0, null);
        // The picture helper turns the bitmap into the extra value the capture screen reads.
        return new Intent(capture).putExtra(CaptureActivity.EXTRA_PICTURE, picture(photo));
    }

    @Test
    public void scannedCodeGoesToTheServerFromTheMainScreen() throws Exception {
        MainTabActivity main = openMain(server, "'/api/QRCode/GetQrcodeInfo':{'status':'1','msg':'已协助认证','data':{'Type':6}}");
        tab(main).findViewById(R.id.topscanView).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
        // Request code 1 is the one under which the main screen handles the scan result.
        assertEquals(1, scan.requestCode);
        Activity capture = AppHost.open(withCode(scan.intent, "https://m.example/a?c=77"));
        // The capture screen finishes on its own once the code is decoded.
        assertTrue(AppHost.until(capture::isFinishing));
        returnResult(main, capture);
        AppHost.until(() -> server.requests("/api/QRCode/GetQrcodeInfo").size() > 0);
        assertEquals("https://m.example/a?c=77", server.sent("/api/QRCode/GetQrcodeInfo", "url"));
        // Besides the url, the scan is sent with type 1.
        assertEquals("1", server.sent("/api/QRCode/GetQrcodeInfo", "type"));
        AppHost.run(300);
        assertEquals("已协助认证", message());
        // A code the server does not take: where scanning belongs.
        server.answer("{}");
        // Re-delivering the same result intent replays the scan without opening the capture screen
        // again.
        shadowOf(main).receiveResult(scan.intent, Activity.RESULT_OK, shadowOf(capture).getResultIntent());
        // String.valueOf turns a missing toast into the text null, so the wait keeps polling
        // instead of throwing.
        assertTrue(AppHost.until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("协助认证")));
    }

    /** With a receipt the code is the customer's pay code; only OrderSubmit, which nothing uses, starts it so. */
    @Test
    public void payCodeIsChargedAndThePaymentAwaited() throws Exception {
        // The unified order answers a commission of 0.6, and the order detail answers PayStatus 1.
        server.answer(q("{" + ok("/PayV2/UnifiedOrder", "{'PayCommission':0.6}") + "," + ok("/Order/Detail", "{'PayStatus':1}") + "}"));
        AppHost.signIn("{\"ShopId\":1001,\"UserId\":2001}");
        Receipt receipt = new Gson().fromJson(q("{'money':100,'commissionScheme':2,'orderinfo':{'OrderId':'o7'}}"), Receipt.class);
        CaptureActivity.start(ScreenKit.host(), receipt);
        // The decoded 18-digit text becomes the authCode of the unified order for order o7.
        AppHost.open(withCode(AppHost.nextStarted(), "286912345678901234"));
        Activity wait = AppHost.openNext();
        assertEquals("o7", server.sent("/api/PayV2/UnifiedOrder", "orderId"));
        assertEquals("286912345678901234", server.sent("/api/PayV2/UnifiedOrder", "authCode"));
        assertEquals("订单金额:100.00+手续费:0.60", ((TextView) wait.findViewById(R.id.poundageView)).getText().toString());
        // The total is the money plus the commission: 100 + 0.60 = 100.60.
        assertEquals("¥100.60元", ((TextView) wait.findViewById(R.id.moneyView)).getText().toString());
        final TextView result = (TextView) wait.findViewById(R.id.resultView);
        // The result reads success only after the detail poll returns PayStatus 1.
        assertTrue(AppHost.until(() -> "支付成功".equals(result.getText().toString())));
    }
}
