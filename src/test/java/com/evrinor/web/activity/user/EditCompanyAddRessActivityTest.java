/*
 * Checks the address row of the shop profile. The editor shows the address from GetShop, and 保存
 * sends the trimmed new one to UpdateShopInfo and then closes.
 */
package com.evrinor.web.activity.user;

import static com.evrinor.web.ScreenKit.text;
import static com.evrinor.web.StubServerRule.ok;
import static com.evrinor.web.activity.user.UserCenterBaseInfoActivityTest.openProfile;
import static org.junit.Assert.*;

import android.widget.EditText;

import com.evrinor.web.AppHost;
import com.evrinor.web.R;
import com.evrinor.web.StubServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EditCompanyAddRessActivityTest {

    private static final String PATH = "/api/Shop/UpdateShopInfo";

    @Rule
    public final StubServerRule server = new StubServerRule();

    /** The address row edits the address; 保存 sends it and closes. */
    @Test
    public void addressRowEditsAndSendsAddress() throws Exception {
        server.answer("{\"/api/Shop/GetShop\": " + ok("{\"ShopId\":1001,\"Address\":\"杭州老街1号\"}")
                + ", \"" + PATH + "\": " + ok("null") + "}");
        openProfile().findViewById(R.id.addressLayout).performClick();
        final EditCompanyAddRessActivity edit = AppHost.openNext();
        EditText address = (EditText) edit.findViewById(R.id.companyAddRessView);
        assertEquals("杭州老街1号", text(edit, R.id.companyAddRessView));
        // Spaces around the address are typed so that the sent value shows it is trimmed.
        address.setText(" 杭州新街2号 ");
        edit.findViewById(R.id.mMenuButton).performClick();
        // until keeps the app running until the screen finishes, and the sent fields are read only
        // after that.
        assertTrue(AppHost.until(edit::isFinishing));
        assertEquals("1001", server.sent(PATH, "shopId"));
        assertEquals("杭州新街2号", server.sent(PATH, "address"));
        // Only shopId and address are sent; the phone field is left out, not sent blank.
        assertNull(server.sent(PATH, "phone"));
    }
}
