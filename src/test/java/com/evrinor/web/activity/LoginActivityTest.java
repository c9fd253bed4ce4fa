/*
 * Tests the password sign-in screen, which is reached from the mobile sign-in screen's menu
 * button. A sign-in posts the name and the hashed, trimmed password to Login, then logs in to the
 * first shop of the list it gets back with that shop's ShopId and Code, loads the user and opens
 * the main screen. The second test opens help, the agreement web view, and a hidden trigger: one
 * particular user name followed by the keyboard opening and closing starts the server address
 * setting screen.
 */
package com.evrinor.web.activity;

import static com.evrinor.web.ScreenKit.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import cn.com.johnson.lib.until.HashUtil;

import com.evrinor.dh.util.UserPrefs;
import com.evrinor.web.AppHost;
import com.evrinor.web.R;
import com.evrinor.web.ScreenKit;
import com.evrinor.web.StubServerRule;
import com.evrinor.web.activity.user.LoginByMobileActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDisplay;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    private final WebApplication app = WebApplication.getInstance();

    /** The password sign-in, opened with the mobile sign-in's 密码登录 key. */
    private LoginActivity open() throws Exception {
        // The mobile sign-in is started from the test host activity, and its menu button starts
        // the password screen.
        LoginByMobileActivity.start(ScreenKit.host());
        LoginByMobileActivity mobile = AppHost.open(AppHost.started());
        mobile.findViewById(R.id.mMenuButton).performClick();
        return AppHost.open(AppHost.started());
    }

    @Test
    public void nameAndPasswordSignInToTheFirstShopAndOpenTheMainScreen() throws Exception {
        // Login returns two shops; only the first, 1001 with code c1, is expected in the LoginShop
        // request.
        server.answer("{\"/api/Account/Login\": {\"status\":\"1\",\"msg\":\"\",\"data\":["
                + "{\"ShopId\":1001,\"UserId\":2001,\"Code\":\"c1\",\"Status\":1},{\"ShopId\":1002,\"UserId\":2002,\"Code\":\"c2\",\"Status\":1}]},"
                + "\"/api/Account/LoginShop\": {\"status\":\"1\",\"msg\":\"\",\"data\":{\"Token\":\"tk2\",\"UserId\":\"2001\",\"ShopId\":\"1001\"}},"
                + "\"/api/Account/GetUser\": {\"status\":\"1\",\"msg\":\"\",\"data\":{\"ShopId\":1001,\"UserId\":2001,\"MerchantType\":2}}}");
        LoginActivity login = open();
        type(login, R.id.UserNameTxt, "13800138000");
        type(login, R.id.PassWordTxt, "secret1");
        login.findViewById(R.id.loginView).performClick();

        Intent main = AppHost.started();
        assertEquals(MainTabActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("13800138000", server.field("/api/Account/Login", "loginName"));
        // The password is sent as HashUtil.digest of the typed text.
        assertEquals(HashUtil.digest("secret1"), server.field("/api/Account/Login", "password"));
        assertEquals("1001", server.field("/api/Account/LoginShop", "shopId"));
        assertEquals("c1", server.field("/api/Account/LoginShop", "code"));
        assertEquals("tk2", UserPrefs.getToken(app).getToken());
        assertEquals("13800138000", UserPrefs.getUserName(app));
        assertEquals("secret1", UserPrefs.getPassword(app));

        // A space typed after the password is not sent.
        login = open();
        type(login, R.id.PassWordTxt, "secret1 ");
        login.findViewById(R.id.loginView).performClick();
        // The whole second sign-in is waited for, its shop login and user details too, so none of it runs into the next test.
        server.await("/api/Account/GetUser", 2);
        // The digest sent equals the one of "secret1" without the trailing space.
        assertEquals(HashUtil.digest("secret1"), server.field("/api/Account/Login", "password"));
    }

    @Test
    public void helpAgreementAndTheHiddenAddressTriggerOpenTheirScreens() throws Exception {
        LoginActivity login = open();
        login.findViewById(R.id.helpServiceView).performClick();
        assertEquals(HelpServiceActivity.class.getName(), AppHost.started().getComponent().getClassName());
        login.findViewById(R.id.registerMsgView).performClick();
        Intent agreement = AppHost.started();
        assertEquals(WebViewActivity.class.getName(), agreement.getComponent().getClassName());
        // The agreement screen is opened, and the test then goes back to the password screen that
        // is still held.
        AppHost.open(agreement);

        // The developer's name, then the system keyboard opens on the password (the visible
        // part of the display shrinks) and closes.
        type(login, R.id.UserNameTxt, "16888888888");
        View decor = login.getWindow().getDecorView();
        ShadowDisplay display = shadowOf(ShadowDisplay.getDefaultDisplay());
        // The full height is kept so it can be restored; halving it and then restoring it, with a
        // layout pass after each, makes the keyboard seem to open and then close.
        int height = ShadowDisplay.getDefaultDisplay().getHeight();
        display.setHeight(height / 2);
        decor.getViewTreeObserver().dispatchOnGlobalLayout();
        display.setHeight(height);
        decor.getViewTreeObserver().dispatchOnGlobalLayout();
        // The settings screen is started only after the keyboard has closed with that name typed.
        assertEquals(SettingIpActivity.class.getName(), AppHost.started().getComponent().getClassName());
    }
}
