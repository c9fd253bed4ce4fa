/*
 * Robolectric tests of WebViewActivity and WebViewForExternalActivity, driven the way a page would
 * drive them. The open helper signs in, installs two settings and starts the "about" page through
 * WebApplication.startWebActivity. It keeps the screen, its CustomWebViewLayout, the WebView, and
 * the JsBridge the screen registered as the "App" JavaScript interface. The WebView loads nothing
 * under Robolectric, so loaded calls the WebViewClient's start and finish callbacks by hand, and
 * tests call JsBridge methods directly where a page script would. Results are read from the shadow
 * WebView's last loaded URL, its go-back and reload counts, dialogs and started intents.
 */
package com.evrinor.web.activity;

import static com.evrinor.web.ScreenKit.drag;
import static com.evrinor.web.ScreenKit.message;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import cn.com.app.base.res.AppResources;

import com.evrinor.web.AppHost;
import com.evrinor.web.ScreenKit;
import com.evrinor.web.StubServerRule;
import com.evrinor.web.activity.user.Introduct_IdCardActivity;
import com.evrinor.web.api.impl.JsBridge;
import com.evrinor.web.model.ResponseModel.BranchBankInfo;
import com.evrinor.web.model.ResponseModel.ServerCityAreas;
import com.evrinor.web.widget.CustomWebViewLayout;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The web screen as the program opens it: title, action bar, refresh, error view, back-confirmation, the page's screens. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    private final WebApplication app = WebApplication.getInstance();
    private WebViewActivity web;
    private CustomWebViewLayout layout;
    private WebView webView;
    /**
     * The bridge object the page's scripts reach as "App"; the tests call its methods directly.
     */
    private JsBridge page;

    /** Opens the server setting's "about" page as the program's screens do, with the screen's title. */
    private void open(String title) throws Exception {
        // ShopId 1001 from this sign-in is what the credential link below is filled with.
        AppHost.signIn("{\"ShopName\":\"小店\",\"ShopId\":1001}");
        HashMap<String, String> settings = new HashMap<>();
        settings.put("about", "{domain}/about.html");
        // The {credentialshopId} placeholder is filled in with the shop id; the credentials test
        // expects "shop=1001".
        settings.put("credential_guanshop", "{domain}/cer.html?shop={credentialshopId}");
        app.setSettings(settings);
        app.startWebActivity(ScreenKit.host(), title, "about");
        web = AppHost.openNext();
        layout = web.findViewById(AppResources.id.webLayout);
        webView = layout.webView;
        // The screen must register the bridge under the name "App", or this lookup finds nothing.
        page = (JsBridge) shadowOf(webView).getJavascriptInterface("App");
    }

    /** The page at the address finished loading (a WebView loads nothing here). */
    private void loaded(String url) {
        // Start comes before finish, as in a real load, so the screen's handling of the page's
        // start runs before its end-of-load handling.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, url, null);
        shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
    }

    @Test
    public void opensTheServersPageWithTitleBackAndClose() throws Exception {
        open("关于我们");
        // The greedy ".*:" removes everything up to the last colon, which leaves the port; the
        // program appends the token and user query to the setting's address.
        String url = "https://127.0.0.1:" + app.getDomainUrl().replaceAll(".*:", "") + "/about.html?token=tk&userId=2001";
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        assertEquals("关于我们", ((TextView) web.findViewById(AppResources.id.mTitleView)).getText().toString());
        loaded(url);

        // A link followed: back and close show; back goes back in the page.
        webView.loadUrl(url + "#detail");
        // The shadow WebView cannot go back by itself; marking it able to makes back go back in
        // the page rather than closing it.
        shadowOf(webView).setCanGoBack(true);
        loaded(url + "#detail");
        View close = web.findViewById(AppResources.id.mCloseButton);
        assertEquals(View.VISIBLE, close.getVisibility());
        // With a page to go back to, the top button goes back once and does not finish the screen.
        web.findViewById(AppResources.id.mTopButton).performClick();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(web.isFinishing());
        // Close finishes the screen even though the page could still go back.
        close.performClick();
        assertTrue(web.isFinishing());

        // An external page without a title of its own shows the page's.
        WebViewForExternalActivity.start(web, "https://bank.example/apply");
        WebViewForExternalActivity external = AppHost.openNext();
        CustomWebViewLayout externalLayout = external.findViewById(AppResources.id.webLayout);
        assertEquals("https://bank.example/apply", shadowOf(externalLayout.webView).getLastLoadedUrl());
        // The Robolectric WebView has no title, so this subclass supplies one; the client reads
        // the title from the view passed to onPageFinished.
        WebView titled = new WebView(external) {
            @Override
            public String getTitle() {
                return "信用卡申请";
            }
        };
        shadowOf(externalLayout.webView).getWebViewClient().onPageFinished(titled, "https://bank.example/apply");
        assertEquals("信用卡申请", ((TextView) external.findViewById(AppResources.id.mTitleView)).getText().toString());
    }

    @Test
    public void backConfirmationThatThePageSets() throws Exception {
        open("");
        loaded(shadowOf(webView).getLastLoadedUrl());
        shadowOf(webView).setCanGoBack(true);
        // Going back without confirmation goes back in the page straight away, so the count
        // reaches 1.
        page.GoBack(false);
        AppHost.run(100);
        assertEquals(1, shadowOf(webView).getGoBackInvocations());

        // With no arguments, the back confirmation asks the default question shown below.
        page.AddBackConfirm();
        AppHost.run(100);
        web.onBackPressed();
        assertEquals("是否放弃当前页面内容", message());
        // "否": the page stays.
        withText(ShadowDialog.getLatestDialog(), "否").performClick();
        assertFalse(web.isFinishing());
        assertEquals(1, shadowOf(webView).getGoBackInvocations());

        // The page's own question and answers; its function runs for the answer.
        page.AddBackConfirm("还没保存，确定离开吗？", "继续填写", "onStay", "离开", "onLeave");
        page.GoBack(true);
        AppHost.run(100);
        assertEquals("还没保存，确定离开吗？", message());
        withText(ShadowDialog.getLatestDialog(), "继续填写").performClick();
        // The stay answer runs the page's function as a "javascript:" URL with no arguments.
        assertEquals("javascript:onStay();", shadowOf(webView).getLastLoadedUrl());
        assertFalse(web.isFinishing());
        page.GoBack(true);
        AppHost.run(100);
        // The leave answer closes the screen.
        withText(ShadowDialog.getLatestDialog(), "离开").performClick();
        assertTrue(web.isFinishing());
    }

    /**
     * Looks only at the dialog's ok and cancel buttons, takes the visible one with the exact text,
     * and fails the test naming the text if neither matches.
     */
    private static TextView withText(Dialog dialog, String text) {
        for (int id : new int[]{AppResources.id.dialog_button_ok, AppResources.id.dialog_button_cancel}) {
            TextView button = dialog.findViewById(id);
            if (button.getVisibility() == View.VISIBLE && text.equals(button.getText().toString())) {
                return button;
            }
        }
        throw new AssertionError("no button " + text);
    }

    @Test
    public void pullToRefreshAndTheErrorViewReloadThePage() throws Exception {
        open("关于我们");
        String url = shadowOf(webView).getLastLoadedUrl();
        loaded(url);
        pullDown();
        // One pull reloads the page once.
        assertEquals(1, shadowOf(webView).getReloadInvocations());
        loaded(url);

        // The page turned pulling off.
        page.dragAction("0");
        pullDown();
        assertEquals(1, shadowOf(webView).getReloadInvocations());

        // A failed load shows the error view; a tap loads the page again.
        shadowOf(webView).getWebViewClient().onReceivedError(webView, -2, "net", url);
        shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
        View error = web.findViewById(AppResources.id.error_view);
        assertEquals(View.VISIBLE, error.getVisibility());
        // Loading a blank page first means the last URL after the tap proves that the tap loaded
        // the original page again.
        webView.loadUrl("about:blank");
        error.performClick();
        assertEquals(View.GONE, error.getVisibility());
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
    }

    private void pullDown() {
        // Drags the refresh layout downward, then gives the refresh 300 ms to run.
        drag(layout.refreshLayout, 100, 600);
        AppHost.run(300);
    }

    @Test
    public void uploadedPicturesGoToThePagesFunction() throws Exception {
        // The upload token reply's Domain is the prefix that every uploaded picture's address is
        // expected to start with.
        AppHost.grantPictures();
        server.answer("{\"/api/qiniu/gettoken\": {\"status\":\"1\",\"msg\":\"\",\"data\":{\"Uptoken\":\"up\",\"Domain\":\"https://cdn.example/\"}}}");
        open("");
        String a = picture("a.jpg");
        String b = picture("b.jpg");

        page.UploadFace("onFace");
        AppHost.run(100);
        ShadowActivity.IntentForResult face = shadowOf(web).getNextStartedActivityForResult();
        // A face upload opens the picker in single mode under request code 601.
        assertEquals(601, face.requestCode);
        assertEquals(MultiImageSelectorActivity.MODE_SINGLE, face.intent.getIntExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE, -1));
        shadowOf(web).receiveResult(face.intent, Activity.RESULT_OK, picked(a));
        // The upload runs in the background, so the test waits for the page function to be called.
        AppHost.until(() -> shadowOf(webView).getLastLoadedUrl().startsWith("javascript:onFace"));
        // Each address is the domain plus a 36-character name of hex digits and dashes.
        assertTrue(shadowOf(webView).getLastLoadedUrl().matches("javascript:onFace\\(\"https://cdn.example/[0-9a-f-]{36}\"\\)"));
        // The single face upload made exactly one upload token request.
        assertEquals(1, server.requests("/api/qiniu/gettoken").size());

        page.uploadImages(3, "onImages");
        AppHost.run(100);
        ShadowActivity.IntentForResult images = shadowOf(web).getNextStartedActivityForResult();
        // uploadImages opens the multi-select picker under request code 109, limited to the count
        // the page asked for, here 3.
        assertEquals(109, images.requestCode);
        assertEquals(3, images.intent.getIntExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, 0));
        assertEquals(MultiImageSelectorActivity.MODE_MULTI, images.intent.getIntExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE, -1));
        shadowOf(web).receiveResult(images.intent, Activity.RESULT_OK, picked(a, b));
        AppHost.until(() -> shadowOf(webView).getLastLoadedUrl().startsWith("javascript:onImages"));
        // Both pictures' addresses are joined with a comma into one string argument.
        assertTrue(shadowOf(webView).getLastLoadedUrl().matches("javascript:onImages\\(\"https://cdn.example/[0-9a-f-]{36},https://cdn.example/[0-9a-f-]{36}\"\\)"));
    }

    /**
     * Builds the picker's result, the chosen file paths under EXTRA_RESULT.
     */
    private static Intent picked(String... paths) {
        return new Intent().putStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT, new ArrayList<>(Arrays.asList(paths)));
    }

    private String picture(String name) throws Exception {
        // Writes a real 8×8 JPEG into the cache folder so the upload has a file to read.
        File f = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f.getAbsolutePath();
    }

    @Test
    public void pickersAndScannerAnswerThePage() throws Exception {
        server.answer("{\"/api/QRCode/GetQrcodeInfo\": {\"status\":\"1\",\"msg\":\"已绑定\",\"data\":{}}}");
        open("");
        page.AreaPicker("onArea");
        AppHost.run(100);
        ShadowActivity.IntentForResult area = shadowOf(web).getNextStartedActivityForResult();
        assertEquals(SelectProvinceAreasActivity.class.getName(), area.intent.getComponent().getClassName());
        // The picker returns the province under EXTRA_CC and the city under EXTRA_TEMPLATE; the
        // page gets a JSON string holding both area codes.
        Intent picked = new Intent()
                .putExtra(Intent.EXTRA_CC, new Gson().fromJson("{\"ShortName\":\"浙江\",\"AreaCode\":\"330000\"}", ServerCityAreas.class))
                .putExtra(Intent.EXTRA_TEMPLATE, new Gson().fromJson("{\"ShortName\":\"杭州\",\"AreaCode\":\"330100\"}", ServerCityAreas.class));
        shadowOf(web).receiveResult(area.intent, Activity.RESULT_OK, picked);
        String script = shadowOf(webView).getLastLoadedUrl();
        assertTrue(script, script.startsWith("javascript:onArea(\"{") && script.contains("330100") && script.contains("330000"));

        // The page's bank code and city code are passed to the branch picker as tag_bankcode and
        // tag_citycode.
        page.BranchPicker("onBranch", "ICBC", "330100");
        AppHost.run(100);
        ShadowActivity.IntentForResult branch = shadowOf(web).getNextStartedActivityForResult();
        assertEquals("330100", branch.intent.getStringExtra("tag_citycode"));
        assertEquals("ICBC", branch.intent.getStringExtra("tag_bankcode"));
        shadowOf(web).receiveResult(branch.intent, Activity.RESULT_OK, new Intent().putExtra(Intent.EXTRA_TEMPLATE,
                new Gson().fromJson("{\"ShortName\":\"西湖支行\",\"BranchNo\":\"1023\"}", BranchBankInfo.class)));
        script = shadowOf(webView).getLastLoadedUrl();
        assertTrue(script, script.startsWith("javascript:onBranch(\"{") && script.contains("1023"));

        // "HelpCer": the code scanned goes to the server and the page reloads.
        page.ToAppPage("HelpCer");
        ShadowActivity.IntentForResult scan = shadowOf(web).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.REQUEST_CODE, scan.requestCode);
        // The scanner's result gives the code type and the scanned text; the text is sent to the
        // server as "url".
        shadowOf(web).receiveResult(scan.intent, Activity.RESULT_OK,
                new Intent().putExtra("codetype", "QR_CODE").putExtra("capture", "https://qr.example/s1"));
        // The reload follows the server's answer, so the test waits for it.
        AppHost.until(() -> shadowOf(webView).getReloadInvocations() == 1);
        assertEquals("https://qr.example/s1", server.sent("/api/QRCode/GetQrcodeInfo", "url"));
    }

    @Test
    public void pageRequestsOpenCredentialsVerificationAndUpdate() throws Exception {
        // The version reply carries the download address that the update button opens at the end.
        server.answer("{\"/api/AppVersion/GetLatestByTermialType\": {\"status\":\"1\",\"msg\":\"\",\"data\":"
                + "{\"Version\":\"99.0\",\"VersionDetail\":\"修复问题\",\"DownloadUrl\":\"https://dl.example/app.apk\"}}}");
        open("");
        // DoAction opens the credentials page built from credential_guanshop and the signed-in
        // shop id.
        page.DoAction("");
        AppHost.run(100);
        Intent credentials = AppHost.nextStarted();
        assertEquals(WebViewActivity.class.getName(), credentials.getComponent().getClassName());
        assertTrue(credentials.getStringExtra("tag_url").contains("/cer.html?shop=1001"));

        page.DoAuthentication("");
        AppHost.run(100);
        assertEquals(Introduct_IdCardActivity.class.getName(), AppHost.nextStarted().getComponent().getClassName());

        page.upgradeApp();
        // The update dialog appears only after the version request is answered, so the test waits
        // until it is showing.
        AppHost.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        withText(ShadowDialog.getLatestDialog(), "立即更新").performClick();
        // The update button starts an intent whose data is the download address.
        assertEquals("https://dl.example/app.apk", AppHost.nextStarted().getDataString());
    }
}
