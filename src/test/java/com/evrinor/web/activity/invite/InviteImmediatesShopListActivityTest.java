/*
 * Robolectric test of the shops list of one invitee. It opens the invite records through
 * InviteRecordsActivityTest's opener and taps the shop count of the first invitee. It then checks
 * the first page's request fields and how merchant type and trade state are shown.
 */
package com.evrinor.web.activity.invite;

import static com.evrinor.web.StubServerRule.ok;
import static com.evrinor.web.fragment.InviteTab.expect;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evrinor.web.AppHost;
import com.evrinor.web.R;
import com.evrinor.web.ScreenKit;
import com.evrinor.web.StubServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InviteImmediatesShopListActivityTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    @Test
    public void inviteeShopsListed() throws Exception {
        // The records answer is reused from InviteRecordsActivityTest, and the shop list holds one
        // shop with MerchantType 1 and HasTraded 1.
        server.answer("{\"" + InviteRecordsActivityTest.PATH + "\":" + InviteRecordsActivityTest.WANG + ",\"/api/Invite/GetImmediateShopList\":"
                + ok("[{\"ShopId\":5,\"Name\":\"王五小店\",\"MerchantType\":1,\"HasTraded\":1,\"Time\":\"2024-05-02\"}]") + "}");
        InviteRecordsActivity records = InviteRecordsActivityTest.openFromTab(server);
        ListView invitees = ScreenKit.list(records);
        // The wait is for more than one child, because the rows only exist once the answer has
        // been shown.
        AppHost.until(() -> invitees.getChildCount() > 1);
        invitees.getChildAt(0).findViewById(R.id.shopCountView).performClick();

        InviteImmediatesShopListActivity shops = AppHost.openNext();
        ListView list = ScreenKit.list(shops);
        AppHost.until(() -> list.getChildCount() > 1);
        assertEquals("77", server.sent("/api/Invite/GetImmediateShopList", "accountId"));
        // The shop list asks for page 1 first.
        assertEquals("1", server.sent("/api/Invite/GetImmediateShopList", "pageIndex"));
        View row = list.getChildAt(0);
        expect(row, R.id.nameView, "王五小店");
        // MerchantType 1 is shown as 小微商户, and HasTraded 1 is shown as 已交易.
        expect(row, R.id.merchantTypeView, "小微商户");
        expect(row, R.id.hasTradedView, "已交易");
    }
}
