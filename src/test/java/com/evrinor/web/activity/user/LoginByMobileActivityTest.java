/*
 * Tests mobile sign-in with an SMS code. codeScreen starts LoginByMobileActivity, types the mobile
 * and follows the started intent to LoginByCodeActivity. The first test has a known user whose
 * answer lists two shops. Tapping the shop with Status 0 signs in to it and opens its management
 * page, while tapping the working shop signs in to the main screen, storing the token, the shop
 * and the last mobile. The second test shows a wrong code keeping the user on the code screen, and
 * a new user being sent to the invite-code screen with the registration token.
 */
package com.evrinor.web.activity.user;

import static com.evrinor.web.ScreenKit.click;
import static com.evrinor.web.ScreenKit.host;
import static com.evrinor.web.ScreenKit.message;
import static com.evrinor.web.ScreenKit.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.evrinor.dh.util.UserPrefs;
import com.evrinor.web.AppHost;
import com.evrinor.web.R;
import com.evrinor.web.StubServerRule;
import com.evrinor.web.activity.MainTabActivity;
import com.evrinor.web.activity.WebApplication;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginByMobileActivityTest {

    /**
     * The SMS answer is a map entry, not a full map, so each test splices it into its own answer.
     */
    private static final String SMS = "\"/api/SMS/SendSMS\": {\"status\":\"1\",\"msg\":\"\",\"data\":\"\"}";

    @Rule
    public final StubServerRule server = new StubServerRule();

    /** Signs in on the mobile screen with the SMS code: the code screen as the carrier sign-in stand-in leaves it. */
    private LoginByCodeActivity codeScreen(String mobile) throws Exception {
        LoginByMobileActivity.start(host());
        LoginByMobileActivity login = AppHost.open(AppHost.started());
        type(login, R.id.mobileView, mobile);
        click(login, R.id.loginView);
        Intent code = AppHost.started();
        // The mobile travels to the code screen in the "tag_mobile" extra.
        assertEquals(mobile, code.getStringExtra("tag_mobile"));
        return AppHost.open(code);
    }

    private static void enterCode(LoginByCodeActivity screen, String code) {
        type(screen, R.id.codeView, code);
        click(screen, R.id.loginView);
    }

    @Test
    public void knownUserSignsInWithTheSmsCodeIntoTheTappedShop() throws Exception {
        // LoginOrRegister lists shop 1001 with Status 1 and shop 1002 with Status 0. LoginShop
        // returns token tk2, and GetShop describes 1002 with Status 0.
        server.answer("{" + SMS + ","
                + "\"/api/Account/LoginOrRegister\": {\"status\":\"1\",\"msg\":\"\",\"data\":{\"IsNewUser\":0,\"Login\":["
                + "{\"ShopId\":1001,\"UserId\":2001,\"Code\":\"c1\",\"Status\":1,\"Name\":\"一号店\"},"
                + "{\"ShopId\":1002,\"UserId\":2002,\"Code\":\"c2\",\"Status\":0,\"Name\":\"二号店\"}]}},"
                + "\"/api/Account/LoginShop\": {\"status\":\"1\",\"msg\":\"\",\"data\":{\"Token\":\"tk2\",\"UserId\":\"2001\",\"ShopId\":\"1001\"}},"
                + "\"/api/Account/GetUser\": {\"status\":\"1\",\"msg\":\"\",\"data\":{\"ShopId\":1001,\"UserId\":2001,\"MerchantType\":2}},"
                + "\"/api/Shop/GetShop\": {\"status\":\"1\",\"msg\":\"\",\"data\":{\"ShopId\":1002,\"Status\":0}}}");
        LoginByCodeActivity code = codeScreen("13800138000");
        // The code screen sends the SMS on its own as it opens, before any code is typed.
        AppHost.until(() -> !server.requests("/api/SMS/SendSMS").isEmpty());
        assertEquals("13800138000", server.field("/api/SMS/SendSMS", "mobile"));

        enterCode(code, "123456");
        SelLoginActivity shops = AppHost.open(AppHost.started());
        assertEquals("13800138000", server.field("/api/Account/LoginOrRegister", "mobile"));
        assertEquals("123456", server.field("/api/Account/LoginOrRegister", "smsCode"));
        // The smsSN that the SMS request carried is sent back with the code.
        assertEquals(server.field("/api/SMS/SendSMS", "smsSN"), server.field("/api/Account/LoginOrRegister", "smsSN"));

        // A shop still under review opens its shop page; a working one signs in to the main screen.
        ListView list = shops.findViewById(R.id.list_view);
        // The second row (Status 0) signs in to 1002 and then opens UserManagerListActivity
        // instead of the main screen.
        shadowOf(list).performItemClick(1);
        assertEquals(UserManagerListActivity.class.getName(), AppHost.started().getComponent().getClassName());
        assertEquals("1002", server.field("/api/Account/LoginShop", "shopId"));
        // The first row (Status 1) signs in to 1001 with its Code c1, and the main screen starts.
        shadowOf(list).performItemClick(0);
        Intent main = AppHost.started();
        assertEquals(MainTabActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("1001", server.field("/api/Account/LoginShop", "shopId"));
        assertEquals("c1", server.field("/api/Account/LoginShop", "code"));
        // After sign-in the token, the user's shop and the mobile are all kept for the next
        // launch.
        assertEquals("tk2", UserPrefs.getToken(WebApplication.getInstance()).getToken());
        assertEquals(1001, WebApplication.getInstance().getUserDetailInfo().getShopId());
        assertEquals("13800138000", UserPrefs.getLastMobile(WebApplication.getInstance()));
    }

    @Test
    public void newUserGoesOnToTheInviteCodeAndAWrongCodeStays() throws Exception {
        // A status "0" answer carries an error message in msg.
        server.answer("{" + SMS + ","
                + "\"/api/Account/LoginOrRegister\": {\"status\":\"0\",\"msg\":\"验证码错误\",\"data\":null}}");
        LoginByCodeActivity code = codeScreen("13900139000");
        enterCode(code, "0000");
        AppHost.until(() -> !server.requests("/api/Account/LoginOrRegister").isEmpty());
        AppHost.run(200);
        // Nothing is started after a failure, so the code screen stays open for another try.
        assertEquals(null, AppHost.nextStarted());
        assertEquals("验证码错误", message());

        // IsNewUser 1 with a Reg value marks a new user with no shops to list.
        server.answer("{" + SMS + ","
                + "\"/api/Account/LoginOrRegister\": {\"status\":\"1\",\"msg\":\"\",\"data\":{\"IsNewUser\":1,\"Reg\":\"reg-token\"}}}");
        enterCode(code, "654321");
        Intent invite = AppHost.started();
        assertEquals(LoginByInviteCodeActivity.class.getName(), invite.getComponent().getClassName());
        // The Reg value is passed on in "tag_data", and no shop sign-in happens.
        assertEquals("reg-token", invite.getStringExtra("tag_data"));
        assertTrue(server.requests("/api/Account/LoginShop").isEmpty());
        AppHost.open(invite);
    }
}
