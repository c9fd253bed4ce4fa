package com.evrinor.web.activity.invite;

import static com.evrinor.web.fragment.InviteTab.ok;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evrinor.web.AppHost;
import com.evrinor.web.R;
import com.evrinor.web.StubServerRule;
import com.evrinor.web.fragment.InviteTab;
import com.evrinor.web.widget.CustomButtonTop;

import java.util.concurrent.Callable;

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
        server.answer("{\"" + InviteRecordsActivityTest.PATH + "\":" + ok("[" + InviteRecordsActivityTest.WANG + "]")
                + ",\"/api/Invite/GetImmediateShopList\":" + ok("[{\"ShopId\":5,\"Name\":\"王五小店\",\"MerchantType\":1,\"HasTraded\":1,\"Time\":\"2024-05-02\"}]") + "}");
        InviteTab.open("{\"ShopId\":1001,\"UserId\":2001,\"Name\":\"张三\",\"MerchantType\":1,\"IDStatus\":1}")
                .getView().findViewById(R.id.inviteCodeListView).performClick();
        final InviteRecordsActivity records = AppHost.openNext();
        AppHost.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((ListView) records.findViewById(R.id.listView)).getChildCount() > 0;
            }
        });
        ((ListView) records.findViewById(R.id.listView)).getChildAt(0).findViewById(R.id.shopCountView).performClick();

        final InviteImmediatesShopListActivity shops = AppHost.openNext();
        final ListView list = (ListView) shops.findViewById(R.id.listView);
        AppHost.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getChildCount() > 0;
            }
        });
        assertEquals("77", server.sent("/api/Invite/GetImmediateShopList", "accountId"));
        assertEquals("1", server.sent("/api/Invite/GetImmediateShopList", "pageIndex"));
        View row = list.getChildAt(0);
        assertEquals("王五小店", ((TextView) row.findViewById(R.id.nameView)).getText().toString());
        assertEquals("小微商户", ((TextView) row.findViewById(R.id.merchantTypeView)).getText().toString());
        assertEquals("已交易", ((TextView) row.findViewById(R.id.hasTradedView)).getText().toString());
    }
}
