/*
 * Follows an unverified shop from its profile's credential entry to the credential web page.
 * There, the page's App bridge call ToAppPage with CerApplySuccess closes the web screen and opens
 * the success screen, whose confirm button closes it in turn.
 */
package com.evrinor.web.activity;

import static com.evrinor.web.StubServerRule.ok;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.evrinor.web.AppHost;
import com.evrinor.web.R;
import com.evrinor.web.StubServerRule;
import com.evrinor.web.activity.user.UserCenterBaseInfoActivityTest;
import com.evrinor.web.api.impl.JsBridge;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApplyAuditCredentialSuccessActivityTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    /** An unverified shop's credential page, once submitted, shows this screen. */
    @Test
    public void credentialPageSubmittedShowsSuccess() throws Exception {
        // ShopId 1001 is the value that fills the credential placeholder in the configured
        // address.
        server.answer("{\"/api/Shop/GetShop\": " + ok("{\"ShopId\":1001,\"CredentialsStatus\":-2}") + "}");
        // Placeholders in this template are filled from the app's domain and the shop id, giving
        // the address asserted just below.
        WebApplication.getInstance().getSettings().put("credential_guanshop", "{domain}/Credential/Apply?shopId={credentialshopId}");
        UserCenterBaseInfoActivityTest.openProfile().findViewById(R.id.credentialLayout).performClick();
        WebViewActivity web = AppHost.openNext();
        WebView page = (WebView) web.findViewById(R.id.WebViewUrl);
        assertEquals(WebApplication.getInstance().getDomainUrl() + "/Credential/Apply?shopId=1001", shadowOf(page).getLastLoadedUrl());

        ((JsBridge) shadowOf(page).getJavascriptInterface("App")).ToAppPage("CerApplySuccess");
        // The web screen finishes first; only then is the success screen the next one started.
        assertTrue(web.isFinishing());
        ApplyAuditCredentialSuccessActivity done = AppHost.openNext();
        done.findViewById(R.id.confirmView).performClick();
        assertTrue(done.isFinishing());
    }
}
