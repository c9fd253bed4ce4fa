/*
 * Tests the JavaScript bridge that the web screen registers under "App" by calling its methods
 * directly, as the page would. Each test checks what the screen shows, what script is loaded back
 * into the page, and which screens, dialogs or WeChat shares start. open() signs in a shop, maps
 * the "guanbuild" setting to a page, starts the web screen through the app and takes the bridge
 * from the shadow WebView; every test calls it first. Callbacks are read from the last URL loaded
 * into the WebView, a javascript: URL that names the page's function. Shares are recorded by
 * WeChatSdkShadow, whose list open() clears.
 */
package com.evrinor.web.api.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import cn.com.app.base.res.AppResources;

import com.evrinor.web.AppHost;
import com.evrinor.web.ScreenKit;
import com.evrinor.web.StubServerRule;
import com.evrinor.web.WeChatSdkShadow;
import com.evrinor.web.activity.ApplyAuditCredentialSuccessActivity;
import com.evrinor.web.activity.CaptureActivity;
import com.evrinor.web.activity.MainTabActivity;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.activity.WebViewActivity;
import com.evrinor.web.model.ResponseModel.Receipt;
import com.evrinor.web.widget.CustomWebViewLayout;
import com.evrinor.web.widget.ShareDialogsTest;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

import me.nereo.multi_image_selector.GalleryUI;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The page's calls on the bridge ("App"), made as the page makes them, in the web screen the app opens. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WeChatSdkShadow.class)
public class JsBridgeTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    /**
     * The web screen, its layout and the bridge are set by open() and used by each test after it.
     */
    private final WebApplication app = WebApplication.getInstance();
    private WebViewActivity web;
    private CustomWebViewLayout layout;
    private JsBridge page;

    /** The home tab's "guanbuild" page, opened as the program opens it, and the page's bridge. */
    private void open() throws Exception {
        // The shop name signed in here reappears in the share title of a paid order in the
        // repayOrder test.
        AppHost.signIn("{\"ShopName\":\"小店\",\"Avatar\":\"file:/none_250x250.jpg\",\"ShopId\":1001}");
        HashMap<String, String> settings = new HashMap<>();
        settings.put("guanbuild", "{domain}/build.html");
        // The settings are set before starting, because startWebActivity is given the key
        // "guanbuild" rather than a URL.
        app.setSettings(settings);
        app.startWebActivity(ScreenKit.host(), "", "guanbuild");
        web = AppHost.openNext();
        // SENT is static and the share tests count its size, so sends from earlier tests are
        // cleared.
        WeChatSdkShadow.SENT.clear();
        layout = web.findViewById(AppResources.id.webLayout);
        // The bridge is the object the screen registered under "App" on the layout's WebView.
        page = (JsBridge) shadowOf(layout.webView).getJavascriptInterface("App");
    }

    private String lastScript() {
        // Each callback reaches the page as a javascript: URL load, so the last loaded URL is the
        // most recent call back into the page.
        return shadowOf(layout.webView).getLastLoadedUrl();
    }

    private void tap(String text) throws Exception {
        ShareDialogsTest.tap(web, text);
    }

    /**
     * Writes a 96x96 PNG filled with one colour into the cache directory and returns its absolute
     * path, to serve as an icon.
     */
    private static String file(String name, int color) throws Exception {
        File f = new File(WebApplication.getInstance().getCacheDir(), name);
        Bitmap bmp = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(f)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f.getAbsolutePath();
    }

    @Test
    public void pageSetsTitleAndMenuButton() throws Exception {
        open();
        TextView menu = web.findViewById(AppResources.id.mMenuButton);
        page.SetTitle("开店指南");
        // The arguments are the text, a colour in hex without '#', an icon and a callback name;
        // "FF8800" shows as the opaque colour 0xFFFF8800.
        page.SetNavBtn("分享", "FF8800", "", "onShare");
        // Pending work is run for 100 ms before the views are read, as in the other bridge calls
        // below.
        AppHost.run(100);
        assertEquals("开店指南", ((TextView) web.findViewById(AppResources.id.mTitleView)).getText().toString());
        assertEquals(View.VISIBLE, menu.getVisibility());
        assertEquals("分享", menu.getText().toString());
        assertEquals(0xFFFF8800, menu.getCurrentTextColor());
        menu.performClick();
        // Clicking the button calls the named page function with no arguments.
        assertEquals("javascript:onShare();", lastScript());

        // An icon instead of a text: the icon is loaded and shown, the text cleared.
        page.SetAction("", "file://" + file("menu.png", 0xFF00AA00), "onMenu");
        // The icon loads asynchronously, so the test waits until the button's background becomes a
        // BitmapDrawable.
        AppHost.until(() -> menu.getBackground() instanceof android.graphics.drawable.BitmapDrawable);
        assertEquals("", menu.getText().toString());
        menu.performClick();
        assertEquals("javascript:onMenu();", lastScript());

        // All three blank: the button goes.
        page.SetNavBtn("", "", "", "");
        AppHost.run(100);
        assertEquals(View.GONE, menu.getVisibility());
    }

    @Test
    public void alertAnswersThePageWithTheButtonTapped() throws Exception {
        open();
        // The button labels are split on '|': the first goes to the ok button and the second to
        // the cancel button.
        page.Alert("提示", "确定删除吗？", "onAnswer", "删除|取消");
        AppHost.run(100);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确定删除吗？", ((TextView) dialog.findViewById(AppResources.id.dialog_content)).getText().toString());
        ((TextView) dialog.findViewById(AppResources.id.dialog_button_ok)).performClick();
        // The ok button answers with its index quoted, '0'; the cancel button below answers with
        // '1'.
        assertEquals("javascript:onAnswer('0');", lastScript());
        page.Alert("提示", "确定删除吗？", "onAnswer", "删除|取消");
        AppHost.run(100);
        // The same dialog object is read again, because the second Alert reuses it.
        TextView cancel = dialog.findViewById(AppResources.id.dialog_button_cancel);
        assertEquals("取消", cancel.getText().toString());
        cancel.performClick();
        assertEquals("javascript:onAnswer('1');", lastScript());

        // One button: the same dialog shows the new text and only that button.
        page.Alert("提示", "已提交", "onDone", "知道了");
        // With a single label the cancel button is hidden, and ok answers with an unquoted 0,
        // unlike the two-button form.
        AppHost.run(100);
        assertTrue(dialog.isShowing());
        assertEquals("已提交", ((TextView) dialog.findViewById(AppResources.id.dialog_content)).getText().toString());
        assertEquals(View.GONE, cancel.getVisibility());
        TextView ok = dialog.findViewById(AppResources.id.dialog_button_ok);
        assertEquals("知道了", ok.getText().toString());
        ok.performClick();
        assertEquals("javascript:onDone(0);", lastScript());
    }

    @Test
    public void pickersVersionAndEncryptionAnswerThePageCallback() throws Exception {
        open();
        page.GetVersion("onVersion");
        AppHost.run(100);
        // The expected version is read from the package manager, so the check does not depend on a
        // fixed version name.
        String version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        assertEquals("javascript:onVersion(\"" + version + "\")", lastScript());

        // The arguments are minimum, maximum, current date, a format and a callback; confirming
        // straight away returns the current date.
        page.DatePicker("2024-01-01", "2024-12-31", "2024-05-06", "Date", "onDate");
        tap("确定");
        assertEquals("javascript:onDate(\"2024-05-06\")", lastScript());

        // The page gets the position of the item picked, as text.
        page.SinglePick("[\"对公账户\",\"对私账户\",\"其他\"]", "", "onPick");
        // The selector takes a JSON array of labels and appears after pending work runs for 400
        // ms.
        AppHost.run(400);
        NumberPicker wheel = (NumberPicker) ((ViewGroup) web.findViewById(AppResources.id.selector)).getChildAt(0);
        wheel.setValue(1);
        // setValue does not fire the listener, so the test calls it by hand, as scrolling to the
        // second item would; its index, 1, goes back as "1".
        shadowOf(wheel).getOnValueChangeListener().onValueChange(wheel, 0, 1);
        web.findViewById(AppResources.id.enterView).performClick();
        assertEquals("javascript:onPick(\"1\")", lastScript());

        // Encrypted for the page with its two keys, and back; quotes in a result stay inside the string.
        page.callbackEncryptRequest("{\"a\":\"1\"}", "openid7", "1700000000", "onEnc");
        // The data is encrypted with the two given keys. The callback gets it through Gson's
        // toJson, so any quotes in the sealed text stay escaped inside one string argument.
        AppHost.run(100);
        String sealed = app.encryptParam("openid7", "1700000000", "{\"a\":\"1\"}");
        assertEquals("javascript:onEnc(" + new com.google.gson.Gson().toJson(sealed) + ")", lastScript());
        page.callbackDecryptResponse(sealed, "openid7", "1700000000", "onDec");
        AppHost.run(100);
        // Decrypting returns the original JSON, escaped as a quoted JavaScript string.
        assertEquals("javascript:onDec(\"{\\\"a\\\":\\\"1\\\"}\")", lastScript());
    }

    @Test
    public void pageOpensPhoneFeaturesAndAppScreens() throws Exception {
        open();
        // Besides setting the clipboard, the copy shows a dialog confirming that the text was
        // copied.
        page.Copy2Paste("EV12345");
        AppHost.run(100);
        ClipboardManager clip = (ClipboardManager) web.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("EV12345", clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertNotNull(ShareDialogsTest.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "已复制到剪贴板"));

        // The hint appears as a custom-view toast, with its text in the msgtxt view.
        page.hintText("请先完善资料");
        AppHost.run(100);
        assertEquals("请先完善资料", ((TextView) ShadowToast.getLatestToast().getView()
                .findViewById(AppResources.id.msgtxt)).getText().toString());

        // Browser starts an ACTION_VIEW intent for the URL; phoneService starts ACTION_DIAL with a
        // tel: URI, which opens the dialer rather than placing the call.
        page.Browser("https://example.com/a");
        AppHost.run(100);
        Intent browser = AppHost.nextStarted();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://example.com/a", browser.getDataString());
        page.phoneService("4008001234");
        Intent dial = AppHost.nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4008001234", dial.getDataString());
        // The URLs are comma-separated and the index is zero-based, so index 1 of three images
        // shows "2/3".
        page.ImageView("https://img/1.jpg,https://img/2.jpg,https://img/3.jpg", 1);
        GalleryUI gallery = AppHost.openNext();
        assertNotNull(ShareDialogsTest.withText(gallery.getWindow().getDecorView(), "2/3"));

        page.PayComplete();
        assertEquals(MainTabActivity.class.getName(), AppHost.nextStarted().getComponent().getClassName());

        // HelpCer starts the capture screen for a result. CerApplySuccess starts the success
        // screen and finishes the web screen.
        page.ToAppPage("HelpCer");
        Intent capture = shadowOf(web).getNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), capture.getComponent().getClassName());
        page.ToAppPage("CerApplySuccess");
        assertEquals(ApplyAuditCredentialSuccessActivity.class.getName(), AppHost.nextStarted().getComponent().getClassName());
        assertTrue(web.isFinishing());
    }

    @Test
    public void sharesFromThePageReachWeChat() throws Exception {
        open();
        // WXShare sends to a chat (scene 0) and WXTimeLineShare to the timeline (scene 1).
        // lastShare joins title, description, URL and scene with '|'.
        page.WXShare("开店啦", "欢迎光临", "file:/none.png", "https://s/p?id=1");
        AppHost.until(() -> WeChatSdkShadow.SENT.size() == 1);
        assertEquals("开店啦|欢迎光临|https://s/p?id=1|0", WeChatSdkShadow.lastShare());
        page.WXTimeLineShare("开店啦", "欢迎光临", "file:/none.png", "https://s/p?id=2");
        AppHost.until(() -> WeChatSdkShadow.SENT.size() == 2);
        assertEquals("开店啦|欢迎光临|https://s/p?id=2|1", WeChatSdkShadow.lastShare());

        // The WeChat sheet: a chat gets the first page, the timeline the second.
        String chat = "{\"title\":\"T1\",\"icon\":\"file:/i1\",\"description\":\"D1\",\"webpageUrl\":\"https://s/1\"}";
        String moments = "{\"title\":\"T2\",\"icon\":\"file:/i2\",\"description\":\"D2\",\"webpageUrl\":\"https://s/2\"}";
        // WeChatShare takes one JSON for chats and one for the timeline; the option tapped on the
        // sheet decides which of the two is sent.
        page.WeChatShare(chat, moments, "");
        tap("微信好友");
        AppHost.until(() -> WeChatSdkShadow.SENT.size() == 3);
        assertEquals("T1|D1|https://s/1|0", WeChatSdkShadow.lastShare());
        page.WeChatShare(chat, moments, "");
        tap("朋友圈");
        AppHost.until(() -> WeChatSdkShadow.SENT.size() == 4);
        assertEquals("T2|D2|https://s/2|1", WeChatSdkShadow.lastShare());

        // The general sheet shows the platforms the page names; title and text come URL-encoded.
        page.Share("{\"title\":\"%E5%BC%80%E5%BA%97\",\"icon\":\"file:/i3\",\"description\":\"%E6%AC%A2%E8%BF%8E\",\"webpageUrl\":\"https://s/3\"}",
                "Timeline");
        // Naming only "Timeline" hides the WeChat chat option on the sheet. The title and
        // description are URL-decoded before sending, which gives the decoded text asserted below.
        AppHost.run(400);
        assertEquals(View.GONE, web.findViewById(AppResources.id.shareWeixinLayout).getVisibility());
        tap("朋友圈");
        AppHost.until(() -> WeChatSdkShadow.SENT.size() == 5);
        assertEquals("开店|欢迎|https://s/3|1", WeChatSdkShadow.lastShare());
    }

    @Test
    public void repayOrderSharesAPaidOrderAndCollectsAnUnpaidOne() throws Exception {
        open();
        // With PayStatus 1 the order opens the share sheet. The title is the signed-in shop name
        // plus a fixed request phrase, and the text is the product, a comma and the amount with a
        // currency unit.
        page.repayOrder("{\"OrderId\":\"o1\",\"PayStatus\":1,\"Product\":\"茶叶\",\"Amount\":12.5,\"ShareUrl\":\"https://s/o1\"}");
        tap("微信好友");
        AppHost.until(() -> WeChatSdkShadow.SENT.size() == 1);
        assertEquals("小店发起了一个微订单付款请求|茶叶, 12.5元|https://s/o1|0", WeChatSdkShadow.lastShare());

        // With PayStatus 0 the bridge first requests the enabled collection channels, then opens
        // the capture screen with a Receipt that carries the order id and the amount 30.
        server.answer("{\"/api/PayChannel/GetEnabledCollectionChannelInfo\": {\"status\":\"1\",\"msg\":\"\",\"data\":{}}}");
        page.repayOrder("{\"OrderId\":\"o2\",\"PayStatus\":0,\"Product\":\"茶叶\",\"Amount\":30}");
        CaptureActivity capture = AppHost.openNext();
        assertEquals(1, server.requests("/api/PayChannel/GetEnabledCollectionChannelInfo").size());
        Receipt receipt = (Receipt) capture.getIntent().getSerializableExtra("tag_data");
        assertEquals("o2", receipt.getOrderinfo().getOrderId());
        assertEquals(30.0, receipt.getMoney(), 0.001);
    }
}
