/*
 * Covers how the GetInsuranceList answer decides what SafeInfoActivity.loadSafeInfo shows, and
 * what the policy screen does with its number. Across these cases the list leads to an error
 * message, the apply screen, the waiting notice or the policy itself. The static loadSafeInfo is
 * also used by TakeSafeInfoActivityTest to reach the apply screen.
 */
package com.evrinor.web.activity.safe;

import static com.evrinor.web.ScreenKit.host;
import static com.evrinor.web.ScreenKit.message;
import static com.evrinor.web.ScreenKit.text;
import static com.evrinor.web.StubServerRule.ok;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.evrinor.web.AppHost;
import com.evrinor.web.R;
import com.evrinor.web.StubServerRule;
import com.evrinor.web.activity.user.UserCenterBaseInfoActivityTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SafeInfoActivityTest {

    /**
     * Also read by TakeSafeInfoActivityTest, which answers this path with an empty list.
     */
    static final String LIST = "/api/SafeInsurance/GetInsuranceList";

    @Rule
    public final StubServerRule server = new StubServerRule();

    /** The screen SafeInfoActivity.loadSafeInfo opens. */
    public static <T extends Activity> T loadSafeInfo() throws Exception {
        // The caller picks the return type. The unchecked result is cast where it is assigned, so
        // a different screen fails there with a ClassCastException, while instanceof checks take
        // it as a plain Activity.
        SafeInfoActivity.loadSafeInfo(host());
        return AppHost.openNext();
    }

    /** The insurance row shows the policy; its number copies, 查看 opens its file. */
    @Test
    public void safeRowShowsPolicyCopiesNumberAndOpensFile() throws Exception {
        // GetUser supplies the real name that is shown, the list holds one policy with Status 2,
        // and GetInsuranceFile supplies the address of its file.
        server.answer("{\"/api/Account/GetUser\": " + ok(UserCenterBaseInfoActivityTest.USER) + ", \"" + LIST + "\": " + ok("[{\"InsuranceNo\":\"PA-2024-0001\",\"Status\":2}]")
                + ", \"/api/SafeInsurance/GetInsuranceFile\": " + ok("\"https://files.example/PA-2024-0001.pdf\"") + "}");
        UserCenterBaseInfoActivityTest.firstTab().findViewById(R.id.safe_layout).performClick();
        SafeInfoActivity safe = AppHost.openNext();
        assertEquals("PA-2024-0001", text(safe, R.id.insuranceNoView));
        assertEquals("张三", text(safe, R.id.realNameView));

        // The copy button puts the policy number itself on the system clipboard.
        safe.findViewById(R.id.copyView).performClick();
        ClipboardManager clipboard = (ClipboardManager) safe.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("PA-2024-0001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        safe.findViewById(R.id.seeBtn).performClick();
        // The tap sends the shown policy number and starts a screen that gets the returned address
        // under tag_file.
        Intent file = AppHost.started();
        assertEquals("PA-2024-0001", server.sent("/api/SafeInsurance/GetInsuranceFile", "insuranceNo"));
        assertEquals("https://files.example/PA-2024-0001.pdf", file.getStringExtra("tag_file"));
    }

    /** Refused list: the message; no policy: apply; a policy not in force: the notice. */
    @Test
    public void listDecidesTheScreen() throws Exception {
        // A status of 0 is a refusal, and its msg is shown. No screen opens here, so loadSafeInfo
        // is called directly instead of through the helper.
        server.answer("{\"" + LIST + "\": {\"status\":\"0\",\"msg\":\"请稍后再试\"}}");
        SafeInfoActivity.loadSafeInfo(host());
        assertTrue(AppHost.until(() -> "请稍后再试".equals(message())));

        // An empty list leads to the apply screen. The Status 1 policy below leads to the waiting
        // notice, whose confirm button closes it.
        server.answer("{\"" + LIST + "\": " + ok("[]") + "}");
        assertTrue(loadSafeInfo() instanceof TakeSafeInfoActivity);

        server.answer("{\"" + LIST + "\": " + ok("[{\"InsuranceNo\":\"PA-1\",\"Status\":1}]") + "}");
        SafeTakeWatingActivity waiting = loadSafeInfo();
        waiting.findViewById(R.id.confireView).performClick();
        assertTrue(waiting.isFinishing());
    }
}
