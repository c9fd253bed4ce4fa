/*
 * Tests the shop-name editor as the profile's name row opens it. GetShop returns a current name
 * and a name under audit. openFromProfile appends the caller's extra answers to that map, taps the
 * row and returns the editor. The test saves a trimmed name, then reopens the editor and withdraws
 * the name under audit.
 */
package com.evrinor.web.activity.user;

import static com.evrinor.web.ScreenKit.text;
import static com.evrinor.web.StubServerRule.ok;
import static com.evrinor.web.activity.user.UserCenterBaseInfoActivityTest.openProfile;
import static org.junit.Assert.*;

import android.view.View;
import android.widget.EditText;

import com.evrinor.web.AppHost;
import com.evrinor.web.R;
import com.evrinor.web.StubServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EditShopNameActivityTest {

    private static final String PATH = "/api/Shop/UpdateShopName";

    @Rule
    public final StubServerRule server = new StubServerRule();

    private EditShopNameActivity openFromProfile(String answers) throws Exception {
        // The map is left open, so each caller's fragment must start with a comma and the closing
        // brace is added here.
        server.answer("{\"/api/Shop/GetShop\": " + ok("{\"ShopId\":1001,\"ShopName\":\"老街小店\",\"AuditedName\":\"老街新店\","
                + "\"CredentialsStatus\":1,\"MerchantType\":2}") + answers + "}");
        openProfile().findViewById(R.id.shopNameLayout).performClick();
        return AppHost.openNext();
    }

    /** The name row edits the name (to audit); a name in audit can be withdrawn. */
    @Test
    public void nameRowEditsAndSendsName() throws Exception {
        EditShopNameActivity edit = openFromProfile(", \"" + PATH + "\": " + ok("null"));
        assertEquals("老街小店", text(edit, R.id.shopNameView));
        // The name under audit (AuditedName) is shown with its own label, apart from the editable
        // current name.
        assertEquals("审核中的名称：老街新店", text(edit, R.id.auditingNameView));

        ((EditText) edit.findViewById(R.id.shopNameView)).setText(" 老街百货 ");
        edit.findViewById(R.id.mMenuButton).performClick();
        assertTrue(AppHost.until(edit::isFinishing));
        assertEquals("1001", server.sent(PATH, "shopId"));
        assertEquals("老街百货", server.sent(PATH, "shopName"));

        // The second open answers CancelShopName instead of the update path, with the same shop
        // data, and the withdraw control is shown.
        edit = openFromProfile(", \"/api/Shop/CancelShopName\": " + ok("null"));
        assertEquals(View.VISIBLE, edit.findViewById(R.id.cancelAuditView).getVisibility());
        edit.findViewById(R.id.cancelAuditView).performClick();
        assertTrue(AppHost.until(edit::isFinishing));
        assertEquals("1001", server.sent("/api/Shop/CancelShopName", "shopId"));
    }
}
