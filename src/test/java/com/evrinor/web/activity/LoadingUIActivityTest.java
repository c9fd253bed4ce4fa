/*
 * Tests the launcher screen's start chain: the version check, then the app settings, then, when a
 * token is saved, token sign-in and user details, ending on the main screen or on mobile sign-in.
 * The stub server is given JSON maps from request path to response through server.answer. A
 * failing step shows the error layout, whose reload button runs the chain again; the tests count
 * requests per path to show where the chain stopped and how often it restarted.
 */
package com.evrinor.web.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.evrinor.dh.util.UserPrefs;
import com.evrinor.web.AppHost;
import com.evrinor.web.R;
import com.evrinor.web.StubServerRule;
import com.evrinor.web.activity.user.LoginByMobileActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LoadingUIActivityTest {

    /**
     * A version check answer newer than the app, not mandatory; its SystemTime becomes the saved
     * server time and its DownloadUrl is what the update dialog opens.
     */
    static final String VERSION = "\"/api/AppVersion/GetLatestByTermialType\": {\"status\":\"1\",\"msg\":\"\",\"data\":"
            + "{\"Version\":\"9.9.9\",\"SystemTime\":1797292800,\"MandatoryUpgrade\":0,\"DownloadUrl\":\"https://127.0.0.1/app.apk\"}}";
    /**
     * The about setting keeps a {domain} placeholder, which resolveSettingUrl replaces with the
     * app's domain URL.
     */
    static final String SETTINGS = "\"/api/SystemSettings/GetAppSettings\": {\"status\":\"1\",\"msg\":\"\",\"data\":{\"about\":\"{domain}/about.html\"}}";

    @Rule
    public final StubServerRule server = new StubServerRule();

    private final WebApplication app = WebApplication.getInstance();

    /** Launches the start screen as the launcher does. */
    private LoadingUIActivity launch() throws Exception {
        // Action MAIN with the launcher category, the way a launcher starts the app.
        return AppHost.open(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, LoadingUIActivity.class));
    }

    @Test
    public void savedTokenSignsInAfterTimeAndConfigAndTheMainScreenOffersTheNewerVersion() throws Exception {
        // Signs in with no user details, leaving a saved token that the chain sends as "tk".
        AppHost.signIn(null);
        server.answer("{" + VERSION + "," + SETTINGS + ","
                + "\"/api/Account/LoginByToken\": {\"status\":\"1\",\"msg\":\"\",\"data\":{\"Token\":\"tk2\",\"UserId\":\"2001\",\"ShopId\":\"1001\"}},"
                + "\"/api/Account/GetUser\": {\"status\":\"1\",\"msg\":\"\",\"data\":{\"ShopId\":1001,\"UserId\":2001,\"MerchantType\":2}}}");

        LoadingUIActivity loading = launch();
        Intent next = AppHost.started();

        assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(loading.isFinishing());
        // The token sent is the saved one, and the token from the answer, tk2, replaces it; server
        // time, settings and user id are all taken from their answers.
        assertEquals("tk", server.field("/api/Account/LoginByToken", "token"));
        assertEquals("tk2", UserPrefs.getToken(app).getToken());
        assertEquals(1797292800L, (long) UserPrefs.getServerTime(app));
        assertEquals(app.getDomainUrl() + "/about.html", app.resolveSettingUrl("about"));
        assertEquals(2001, app.getUserDetailInfo().getUserId());

        // Only the main screen offers the update, so the dialog is looked for after it is opened.
        AppHost.open(next);
        AppHost.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog update = ShadowDialog.getLatestDialog();
        assertEquals("发现新版本 9.9.9", ((TextView) update.findViewById(R.id.dialog_title)).getText().toString());
        update.findViewById(R.id.dialog_button_ok).performClick();
        // The OK button starts a VIEW intent on the download URL.
        Intent download = AppHost.nextStarted();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(Uri.parse("https://127.0.0.1/app.apk"), download.getData());
    }

    @Test
    public void withoutTokenOrWithARefusedOneTheChainEndsOnMobileSignIn() throws Exception {
        // With no token saved the chain skips token sign-in and goes straight to mobile sign-in.
        server.answer("{" + VERSION + "," + SETTINGS + "}");
        launch();
        Intent next = AppHost.started();
        assertEquals(LoginByMobileActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(server.requests("/api/Account/LoginByToken").isEmpty());

        AppHost.signIn(null);
        server.answer("{" + VERSION + "," + SETTINGS + ","
                + "\"/api/Account/LoginByToken\": {\"status\":\"0\",\"msg\":\"登录已失效\",\"data\":null}}");
        // A refused token passes the server's message on as tag_msg, clears the saved token, and
        // never asks for user details.
        launch();
        next = AppHost.started();
        assertEquals(LoginByMobileActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("登录已失效", next.getStringExtra("tag_msg"));
        assertNull(UserPrefs.getToken(app));
        assertTrue(server.requests("/api/Account/GetUser").isEmpty());

        // A token sign-in that fails on the way shows the error view, and its reload tries again.
        AppHost.signIn(null);
        // An HTTP 500 is a failure on the way rather than a refusal, so the error view shows
        // instead of the sign-in screen.
        server.answer("{" + VERSION + "," + SETTINGS + ",\"/api/Account/LoginByToken\": {\"httpStatus\":500,\"body\":\"\"}}");
        View error = launch().findViewById(R.id.ErrorLayout);
        assertTrue(AppHost.until(() -> error.getVisibility() == View.VISIBLE));
        error.findViewById(R.id.ReLoadBtn).performClick();
        // Three token requests in all: one from the refused launch, one from this launch, and one
        // from the reload.
        server.await("/api/Account/LoginByToken", 3);
    }

    @Test
    public void refusedVersionCheckShowsErrorViewAndReloadRestartsTheChain() throws Exception {
        // No answers are given yet, so the version check fails and the chain stops before the
        // settings request.
        LoadingUIActivity loading = launch();
        final View error = loading.findViewById(R.id.ErrorLayout);
        AppHost.until(() -> error.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertTrue(server.requests("/api/SystemSettings/GetAppSettings").isEmpty());

        server.answer("{" + VERSION + "," + SETTINGS + "}");
        loading.findViewById(R.id.ReLoadBtn).performClick();
        // Reload hides the error view, and with the answers now in place and no token saved the
        // chain ends on mobile sign-in after a second version check.
        assertEquals(View.INVISIBLE, error.getVisibility());
        assertEquals(LoginByMobileActivity.class.getName(), AppHost.started().getComponent().getClassName());
        assertEquals(2, server.requests("/api/AppVersion/GetLatestByTermialType").size());
    }
}
