/*
 * Checks the phone row of the shop profile. The editor shows the phone from GetShop, and 保存 sends
 * a trimmed phone to UpdateShopInfo and closes. A blank phone is stopped before sending, and a
 * refused one keeps the screen open with the server's message.
 */
package com.evrinor.web.activity.user;

import static com.evrinor.web.ScreenKit.message;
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
public class EditCompanyMobileActivityTest {

    private static final String PATH = "/api/Shop/UpdateShopInfo";

    @Rule
    public final StubServerRule server = new StubServerRule();

    /**
     * update is the UpdateShopInfo answer. It is set together with the GetShop answer before the
     * profile opens, so each test picks success or refusal.
     */
    private EditCompanyMobileActivity openFromProfile(String update) throws Exception {
        server.answer("{\"/api/Shop/GetShop\": " + ok("{\"ShopId\":1001,\"Phone\":\"0571-8888\"}")
                + ", \"" + PATH + "\": " + update + "}");
        openProfile().findViewById(R.id.mobileLayout).performClick();
        return AppHost.openNext();
    }

    /** The phone row edits the phone; 保存 sends it and closes. */
    @Test
    public void phoneRowEditsAndSendsPhone() throws Exception {
        final EditCompanyMobileActivity edit = openFromProfile(ok("null"));
        EditText phone = (EditText) edit.findViewById(R.id.companyMobileView);
        assertEquals("0571-8888", text(edit, R.id.companyMobileView));
        // Spaces around the number are trimmed. Only shopId and phone are sent, and the address is
        // left out.
        phone.setText(" 13800000000 ");
        edit.findViewById(R.id.mMenuButton).performClick();
        assertTrue(AppHost.until(edit::isFinishing));
        assertEquals("1001", server.sent(PATH, "shopId"));
        assertEquals("13800000000", server.sent(PATH, "phone"));
        assertNull(server.sent(PATH, "address"));
    }

    /** A blank phone is not sent; a refused one stays with the message. */
    @Test
    public void blankOrRefusedPhoneStays() throws Exception {
        final EditCompanyMobileActivity edit = openFromProfile("{\"status\":\"0\",\"msg\":\"号码格式不对\"}");
        EditText phone = (EditText) edit.findViewById(R.id.companyMobileView);
        // A single space counts as blank: the prompt shows at once and no request is made.
        phone.setText(" ");
        edit.findViewById(R.id.mMenuButton).performClick();
        assertEquals("请输入联系方式", message());
        assertTrue(server.requests(PATH).isEmpty());

        // A status of 0 from the server shows its msg and leaves the screen open for another try.
        phone.setText("1380000");
        edit.findViewById(R.id.mMenuButton).performClick();
        assertTrue(AppHost.until(() -> "号码格式不对".equals(message())));
        assertFalse(edit.isFinishing());
    }
}
