package com.evrinor.web.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.evrinor.dh.dialog.MessageDialog;
import com.evrinor.web.AppHost;
import com.evrinor.web.R;
import com.evrinor.web.StubServerRule;
import com.evrinor.web.activity.MainTabActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class UserCenterBaseInfoActivityTest {

    static final String USER = "{\"ShopId\":1001,\"UserId\":2001,\"ShopName\":\"老街小店\",\"IDStatus\":1,\"PayPwdStatus\":1,\"IsBindBankCard\":1}";

    @Rule
    public final StubServerRule server = new StubServerRule();

    static String ok(String data) {
        return "{\"status\":\"1\",\"msg\":\"\",\"data\":" + data + "}";
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The text of the message dialog on screen (ToastUtils.showToast on an activity), or null. */
    static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return !(dialog instanceof MessageDialog) || !dialog.isShowing() ? null
                : ((TextView) dialog.findViewById(R.id.dialog_content)).getText().toString();
    }

    /** The shop profile, as the program's own starter opens it for the shop's boss. */
    static UserCenterBaseInfoActivity openProfile() throws Exception {
        UserCenterBaseInfoActivity.startAsBoss(Robolectric.buildActivity(Activity.class).setup().get(), "1001");
        return AppHost.openNext();
    }

    /** The profile row of the first tab loads the shop and shows it; back on the screen it reloads. */
    @Test
    public void shopRowOpensProfileAndReloadsOnReturn() throws Exception {
        server.answer("{\"/api/Account/GetUser\": " + ok(USER) + ", \"/api/Shop/GetShop\": " + ok("{\"ShopId\":1001,\"ShopName\":\"老街小店\","
                + "\"Phone\":\"0571-8888\",\"Address\":\"杭州老街1号\",\"CredentialsStatus\":1,\"MerchantType\":2}") + "}");
        AppHost.signIn(USER);
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        final View row = main.findViewById(R.id.shopinfo_layout);
        AppHost.until(row::hasOnClickListeners);
        row.performClick();
        ActivityController<UserCenterBaseInfoActivity> controller = Robolectric.buildActivity(
                UserCenterBaseInfoActivity.class, awaitStarted()).setup();
        UserCenterBaseInfoActivity profile = controller.get();
        assertEquals("1001", server.sent("/api/Shop/GetShop", "shopId"));
        assertEquals("老街小店", text(profile, R.id.shopNameView));
        assertEquals("0571-8888", text(profile, R.id.mobileView));
        assertEquals("杭州老街1号", text(profile, R.id.addressView));
        assertEquals("已认证", text(profile, R.id.credentialView));

        // An edit screen returns nothing: the profile reads the shop again when it comes back.
        server.answer("{\"/api/Shop/GetShop\": " + ok("{\"ShopId\":1001,\"ShopName\":\"老街小店\",\"AuditedName\":\"新街小店\","
                + "\"Phone\":\"13800000000\",\"CredentialsStatus\":1,\"MerchantType\":2}") + "}");
        controller.pause().resume();
        AppHost.until(() -> text(profile, R.id.mobileView).equals("13800000000"));
        assertEquals("新街小店(审核中)", text(profile, R.id.shopNameView));
        assertEquals(2, server.requests("/api/Shop/GetShop").size());
    }

    /** The name is edited only when the shop is verified or of merchant type 1 (then without audit). */
    @Test
    public void nameRowFollowsCredentialAndMerchantType() throws Exception {
        server.answer("{\"/api/Shop/GetShop\": " + ok("{\"ShopId\":1001,\"ShopName\":\"老街小店\",\"CredentialsStatus\":0,\"MerchantType\":2}") + "}");
        UserCenterBaseInfoActivity auditing = openProfile();
        assertEquals("审核中", text(auditing, R.id.credentialView));
        auditing.findViewById(R.id.shopNameLayout).performClick();
        assertNull(AppHost.nextStarted());

        server.answer("{\"/api/Shop/GetShop\": " + ok("{\"ShopId\":1001,\"ShopName\":\"老街小店\",\"CredentialsStatus\":-2,\"MerchantType\":1}") + "}");
        UserCenterBaseInfoActivity personal = openProfile();
        assertEquals("待完善", text(personal, R.id.credentialView));
        personal.findViewById(R.id.shopNameLayout).performClick();
        android.content.Intent edit = AppHost.nextStarted();
        assertEquals(EditShopNameActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(false, edit.getBooleanExtra("tag_needaudit", true));
    }

    private static android.content.Intent awaitStarted() throws Exception {
        final android.content.Intent[] next = new android.content.Intent[1];
        AppHost.until(() -> (next[0] = AppHost.nextStarted()) != null);
        return next[0];
    }
}
