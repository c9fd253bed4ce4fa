package com.evrinor.web.activity.user;

import static com.evrinor.web.activity.user.UserCenterBaseInfoActivityTest.dialogText;
import static com.evrinor.web.activity.user.UserCenterBaseInfoActivityTest.ok;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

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

    private EditCompanyAddRessActivity openFromProfile(String update) throws Exception {
        server.answer("{\"/api/Shop/GetShop\": " + ok("{\"ShopId\":1001,\"Address\":\"杭州老街1号\",\"CredentialsStatus\":1}")
                + ", \"" + PATH + "\": " + update + "}");
        UserCenterBaseInfoActivityTest.openProfile().findViewById(R.id.addressLayout).performClick();
        return AppHost.openNext();
    }

    /** The address row opens the editor with the shop's address; 保存 sends only the new address and closes. */
    @Test
    public void addressRowEditsAndSendsAddress() throws Exception {
        final EditCompanyAddRessActivity edit = openFromProfile(ok("null"));
        EditText address = (EditText) edit.findViewById(R.id.companyAddRessView);
        assertEquals("杭州老街1号", address.getText().toString());
        address.setText(" 杭州新街2号 ");
        edit.findViewById(R.id.mMenuButton).performClick();
        assertTrue(AppHost.until(edit::isFinishing));
        assertEquals("1001", server.sent(PATH, "shopId"));
        assertEquals("杭州新街2号", server.sent(PATH, "address"));
        assertNull(server.sent(PATH, "phone"));
        assertNull(server.sent(PATH, "logo"));
    }

    /** A blank address is not sent; a refused one keeps the screen with the server's message. */
    @Test
    public void blankOrRefusedAddressStays() throws Exception {
        final EditCompanyAddRessActivity edit = openFromProfile("{\"status\":\"0\",\"msg\":\"地址不详\"}");
        EditText address = (EditText) edit.findViewById(R.id.companyAddRessView);
        address.setText(" ");
        edit.findViewById(R.id.mMenuButton).performClick();
        assertEquals("请输入经营地址", dialogText());
        assertTrue(server.requests(PATH).isEmpty());

        address.setText("老街");
        edit.findViewById(R.id.mMenuButton).performClick();
        assertTrue(AppHost.until(() -> "地址不详".equals(dialogText())));
        assertFalse(edit.isFinishing());
    }
}
