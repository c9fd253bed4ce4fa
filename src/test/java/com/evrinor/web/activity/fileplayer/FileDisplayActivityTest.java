/*
 * Robolectric test of the file viewer reached from the insurance screen. The policy list answer
 * makes the see button available. The file answer then points at a local picture, so the viewer
 * can render it as a single page under the title 保单.
 */
package com.evrinor.web.activity.fileplayer;

import static com.evrinor.web.ScreenKit.text;
import static com.evrinor.web.StubServerRule.ok;
import static org.junit.Assert.*;

import android.widget.LinearLayout;

import com.evrinor.web.AppHost;
import com.evrinor.web.R;
import com.evrinor.web.StubServerRule;
import com.evrinor.web.activity.safe.SafeInfoActivityTest;
import com.evrinor.web.activity.user.EditCompanyLogoActivityTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FileDisplayActivityTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    /** 查看 on the policy shows the policy file under the title 保单. */
    @Test
    public void policyFileIsShown() throws Exception {
        // The stand-in answers text only, so the file it names is one already on the phone.
        String policy = EditCompanyLogoActivityTest.picture("policy.png");
        server.answer("{\"/api/SafeInsurance/GetInsuranceList\": " + ok("[{\"InsuranceNo\":\"PA-1\",\"Status\":2}]")
                + ", \"/api/SafeInsurance/GetInsuranceFile\": " + ok("\"file://" + policy + "\"") + "}");
        SafeInfoActivityTest.loadSafeInfo().findViewById(R.id.seeBtn).performClick();
        FileDisplayActivity display = AppHost.openNext();
        assertEquals("保单", text(display, R.id.mTitleView));
        LinearLayout pages = (LinearLayout) display.findViewById(R.id.pagesLayout);
        // A single picture gives a single page; until returns whether the page count reached 1 in
        // time.
        assertTrue(AppHost.until(() -> pages.getChildCount() == 1));
    }
}
