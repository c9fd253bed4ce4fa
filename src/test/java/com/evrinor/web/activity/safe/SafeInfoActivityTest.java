package com.evrinor.web.activity.safe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.evrinor.dh.dialog.MessageDialog;
import com.evrinor.web.AppHost;
import com.evrinor.web.R;
import com.evrinor.web.StubServerRule;
import com.evrinor.web.activity.MainTabActivity;
import com.evrinor.web.activity.fileplayer.FileDisplayActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SafeInfoActivityTest {

    static final String LIST = "/api/SafeInsurance/GetInsuranceList";
    static final String USER = "{\"ShopId\":1001,\"UserId\":2001,\"ShopName\":\"老街小店\",\"IDName\":\"张三\",\"IDStatus\":1,\"PayPwdStatus\":1,\"IsBindBankCard\":1}";

    @Rule
    public final StubServerRule server = new StubServerRule();

    static String ok(String data) {
        return "{\"status\":\"1\",\"msg\":\"\",\"data\":" + data + "}";
    }

    /** The text of the message dialog on screen, or null. */
    static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return !(dialog instanceof MessageDialog) || !dialog.isShowing() ? null
                : ((TextView) dialog.findViewById(R.id.dialog_content)).getText().toString();
    }

    /** The insurance screen as the program's own starter opens it, from a screen of the app. */
    static <T extends Activity> T loadSafeInfo() throws Exception {
        SafeInfoActivity.loadSafeInfo(Robolectric.buildActivity(Activity.class).setup().get());
        return AppHost.openNext();
    }

    /** The insurance row of the first tab shows the shop's policy; its number copies, 查看 opens the policy file. */
    @Test
    public void safeRowShowsPolicyCopiesNumberAndOpensFile() throws Exception {
        server.answer("{\"/api/Account/GetUser\": " + ok(USER) + ", \"" + LIST + "\": " + ok("[{\"InsuranceNo\":\"PA-2024-0001\",\"Status\":2}]")
                + ", \"/api/SafeInsurance/GetInsuranceFile\": " + ok("\"https://files.example/PA-2024-0001.pdf\"") + "}");
        AppHost.signIn(USER);
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        final View row = main.findViewById(R.id.safe_layout);
        AppHost.until(row::hasOnClickListeners);
        row.performClick();
        SafeInfoActivity safe = AppHost.openNext();
        assertEquals("PA-2024-0001", ((TextView) safe.findViewById(R.id.insuranceNoView)).getText().toString());
        assertEquals("张三", ((TextView) safe.findViewById(R.id.realNameView)).getText().toString());

        safe.findViewById(R.id.copyView).performClick();
        ClipboardManager clipboard = (ClipboardManager) safe.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("PA-2024-0001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("单号已复制", ShadowToast.getTextOfLatestToast());

        safe.findViewById(R.id.seeBtn).performClick();
        final Intent[] file = new Intent[1];
        assertTrue(AppHost.until(() -> (file[0] = AppHost.nextStarted()) != null));
        assertEquals("PA-2024-0001", server.sent("/api/SafeInsurance/GetInsuranceFile", "insuranceNo"));
        assertEquals(FileDisplayActivity.class.getName(), file[0].getComponent().getClassName());
        assertEquals("保单", file[0].getStringExtra("tag_title"));
        assertEquals("https://files.example/PA-2024-0001.pdf", file[0].getStringExtra("tag_file"));
    }

    /** A refused list shows the server's message; a shop without a policy is sent to apply for one. */
    @Test
    public void listDecidesTheScreen() throws Exception {
        server.answer("{\"" + LIST + "\": {\"status\":\"0\",\"msg\":\"请稍后再试\"}}");
        SafeInfoActivity.loadSafeInfo(Robolectric.buildActivity(Activity.class).setup().get());
        assertTrue(AppHost.until(() -> "请稍后再试".equals(dialogText())));

        server.answer("{\"" + LIST + "\": " + ok("[]") + "}");
        assertTrue(loadSafeInfo() instanceof TakeSafeInfoActivity);
    }
}
