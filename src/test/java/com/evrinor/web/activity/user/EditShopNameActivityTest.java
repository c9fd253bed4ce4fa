package com.evrinor.web.activity.user;

import static com.evrinor.web.activity.user.UserCenterBaseInfoActivityTest.dialogText;
import static com.evrinor.web.activity.user.UserCenterBaseInfoActivityTest.ok;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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
        server.answer("{\"/api/Shop/GetShop\": " + ok("{\"ShopId\":1001,\"ShopName\":\"老街小店\",\"AuditedName\":\"老街新店\","
                + "\"CredentialsStatus\":1,\"MerchantType\":2}") + answers + "}");
        UserCenterBaseInfoActivityTest.openProfile().findViewById(R.id.shopNameLayout).performClick();
        return AppHost.openNext();
    }

    /** A verified shop's new name goes to audit: the name row opens the editor, 保存 sends the name. */
    @Test
    public void nameRowEditsAndSendsName() throws Exception {
        final EditShopNameActivity edit = openFromProfile(", \"" + PATH + "\": " + ok("null"));
        assertEquals("老街小店", ((EditText) edit.findViewById(R.id.shopNameView)).getText().toString());
        assertEquals(View.VISIBLE, edit.findViewById(R.id.auditTipView).getVisibility());
        assertEquals("审核中的名称：老街新店", UserCenterBaseInfoActivityTest.text(edit, R.id.auditingNameView));

        ((EditText) edit.findViewById(R.id.shopNameView)).setText(" 老街百货 ");
        edit.findViewById(R.id.mMenuButton).performClick();
        assertTrue(AppHost.until(edit::isFinishing));
        assertEquals("1001", server.sent(PATH, "shopId"));
        assertEquals("老街百货", server.sent(PATH, "shopName"));
    }

    /** An empty name is not sent; a refused name stays with the server's message; the name in audit can be withdrawn. */
    @Test
    public void emptyOrRefusedNameStaysAndAuditCanBeWithdrawn() throws Exception {
        final EditShopNameActivity edit = openFromProfile(", \"" + PATH + "\": {\"status\":\"0\",\"msg\":\"名称已被使用\"}, "
                + "\"/api/Shop/CancelShopName\": " + ok("null"));
        ((EditText) edit.findViewById(R.id.shopNameView)).setText("  ");
        edit.findViewById(R.id.mMenuButton).performClick();
        assertEquals("请输入店铺名称", dialogText());
        assertTrue(server.requests(PATH).isEmpty());

        ((EditText) edit.findViewById(R.id.shopNameView)).setText("老街百货");
        edit.findViewById(R.id.mMenuButton).performClick();
        assertTrue(AppHost.until(() -> "名称已被使用".equals(dialogText())));
        assertFalse(edit.isFinishing());

        edit.findViewById(R.id.cancelAuditView).performClick();
        assertTrue(AppHost.until(edit::isFinishing));
        assertEquals("1001", server.sent("/api/Shop/CancelShopName", "shopId"));
    }
}
