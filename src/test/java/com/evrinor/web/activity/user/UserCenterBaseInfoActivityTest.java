/*
 * Tests, under Robolectric and against a stubbed server, that the shop row on a signed-in user's
 * main screen opens the shop profile. The profile requests the shop by its id, shows its name and
 * verification state, links to the credential details and a rate page, and reads the shop again
 * when it resumes. The rule answers each API path with canned JSON and records the fields each
 * request sent. The two static helpers sign in a fixed user and open these screens, so other test
 * classes can reuse them.
 */
package com.evrinor.web.activity.user;

import static com.evrinor.web.ScreenKit.text;
import static com.evrinor.web.StubServerRule.ok;
import static org.junit.Assert.assertEquals;

import android.view.View;

import com.evrinor.web.AppHost;
import com.evrinor.web.R;
import com.evrinor.web.ScreenKit;
import com.evrinor.web.StubServerRule;
import com.evrinor.web.activity.MainTabActivity;
import com.evrinor.web.activity.WebApplication;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class UserCenterBaseInfoActivityTest {

    /**
     * ShopId 1001 is the id the profile later sends to GetShop. The withdraw-card tests sign in
     * with this same record.
     */
    public static final String USER = "{\"ShopId\":1001,\"UserId\":2001,\"ShopName\":\"老街小店\",\"IDName\":\"张三\",\"IDStatus\":1,\"PayPwdStatus\":1,\"IsBindBankCard\":1}";

    @Rule
    public final StubServerRule server = new StubServerRule();

    /** The main screen of a signed-in user, once the first tab's rows listen. */
    public static MainTabActivity firstTab() throws Exception {
        AppHost.signIn(USER);
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        View row = main.findViewById(R.id.shopinfo_layout);
        // Waiting until the row has a click listener stops callers from clicking it before the tab
        // has wired it up.
        AppHost.until(row::hasOnClickListeners);
        return main;
    }

    /** The shop profile, as startAsBoss opens it. */
    public static UserCenterBaseInfoActivity openProfile() throws Exception {
        // Starts the profile for shop "1001" from the host screen; openNext returns the activity
        // that this start launched.
        UserCenterBaseInfoActivity.startAsBoss(ScreenKit.host(), "1001");
        return AppHost.openNext();
    }

    /** The profile row shows the shop; its rows open; back on the screen it reloads. */
    @Test
    public void shopRowOpensProfileAndReloadsOnReturn() throws Exception {
        // Both paths are answered before the tab opens, because the tab asks for the user and the
        // profile asks for the shop.
        server.answer("{\"/api/Account/GetUser\": " + ok(USER) + ", \"/api/Shop/GetShop\": " + ok("{\"ShopId\":1001,\"ShopName\":\"老街小店\","
                + "\"CredentialsStatus\":1,\"MerchantType\":2,\"CompanyName\":\"老街商贸有限公司\",\"LegalRepresentative\":\"王五\"}") + "}");
        firstTab().findViewById(R.id.shopinfo_layout).performClick();
        // The started intent is built into a controller rather than opened with openNext, so the
        // test can later pause and resume this same profile.
        ActivityController<UserCenterBaseInfoActivity> controller = Robolectric.buildActivity(UserCenterBaseInfoActivity.class, AppHost.started()).setup();
        UserCenterBaseInfoActivity profile = controller.get();
        assertEquals("1001", server.sent("/api/Shop/GetShop", "shopId"));
        assertEquals("老街小店", text(profile, R.id.shopNameView));
        // CredentialsStatus 1 in the answer is what shows the verified label here.
        assertEquals("已认证", text(profile, R.id.credentialView));
        // A verified shop's credential row shows the company's registration data.
        profile.findViewById(R.id.credentialLayout).performClick();
        ShopUserDetailActivity detail = AppHost.openNext();
        assertEquals("老街商贸有限公司", text(detail, R.id.companyNameView));
        assertEquals("王五", text(detail, R.id.legalRepresentativeView));
        profile.findViewById(R.id.baseRateLayout).performClick();
        // The rate row starts a web screen whose tag_url extra is the app's domain URL followed by
        // /GetRateSet.html.
        assertEquals(WebApplication.getInstance().getDomainUrl() + "/GetRateSet.html", AppHost.nextStarted().getStringExtra("tag_url"));

        // An edit screen returns nothing: the profile reads the shop again when it comes back.
        server.answer("{\"/api/Shop/GetShop\": " + ok("{\"ShopId\":1001,\"AuditedName\":\"新街小店\",\"Phone\":\"13800000000\",\"CredentialsStatus\":1}") + "}");
        // The new answer is set before the pause and resume cycle, so the reload that comes with
        // resuming reads the changed shop.
        controller.pause().resume();
        // Only the second answer carries this phone number, so seeing it proves the reload has
        // finished before the name is checked.
        AppHost.until(() -> text(profile, R.id.mobileView).equals("13800000000"));
        // The answer has an AuditedName but no ShopName, and the screen shows that name with a
        // pending-review suffix.
        assertEquals("新街小店(审核中)", text(profile, R.id.shopNameView));
    }
}
