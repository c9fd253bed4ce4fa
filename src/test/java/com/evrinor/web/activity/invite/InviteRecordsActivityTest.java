package com.evrinor.web.activity.invite;

import static com.evrinor.web.fragment.InviteTab.ok;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evrinor.web.AppHost;
import com.evrinor.web.R;
import com.evrinor.web.StubServerRule;
import com.evrinor.web.fragment.InviteTab;
import com.evrinor.web.fragment.TabStatisticsFragment;
import com.evrinor.web.model.ResponseModel.invite.UserAccountInfo;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InviteRecordsActivityTest {

    static final String PATH = "/api/Invite/GetImmediateAccountList";
    static final String WANG = "{\"AccountId\":77,\"Name\":\"王五\",\"Mobile\":\"139****0000\",\"Level\":2,\"ShopCount\":3,\"Time\":\"2024-05-01\"}";

    @Rule
    public final StubServerRule server = new StubServerRule();

    private InviteRecordsActivity openFromTab() throws Exception {
        TabStatisticsFragment tab = InviteTab.open("{\"ShopId\":1001,\"UserId\":2001,\"Name\":\"张三\",\"MerchantType\":1,\"IDStatus\":1}");
        tab.getView().findViewById(R.id.inviteCodeListView).performClick();
        return AppHost.openNext();
    }

    private void awaitPage(final int count) throws Exception {
        assertTrue(AppHost.until(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return server.requests(PATH).size() >= count;
            }
        }));
        AppHost.run(300);
    }

    private String page(int request) throws Exception {
        List<String> fields = server.requests(PATH).get(request);
        return StubServerRule.field(fields, "pageIndex");
    }

    @Test
    public void recordsShowInviteesAndOpenTheirShops() throws Exception {
        server.answer("{\"" + PATH + "\":" + ok("[" + WANG + "]") + "}");
        InviteRecordsActivity records = openFromTab();
        awaitPage(1);
        ListView list = (ListView) records.findViewById(R.id.listView);
        View row = list.getChildAt(0);
        assertEquals("王五", ((TextView) row.findViewById(R.id.nameView)).getText().toString());
        TextView shops = (TextView) row.findViewById(R.id.shopCountView);
        assertEquals("他有3家认证商户", shops.getText().toString());

        shops.performClick();
        Intent next = AppHost.nextStarted();
        assertEquals(InviteImmediatesShopListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(77, ((UserAccountInfo) next.getSerializableExtra("tag_data")).getAccountId());
    }

    /** Pull up asks for the next page; an empty page keeps the number for the next pull; pull down starts again. */
    @Test
    public void pagingAppendsKeepsEmptyPageAndRestarts() throws Exception {
        server.answer("{\"" + PATH + "\":" + ok("[" + WANG + "]") + "}");
        InviteRecordsActivity records = openFromTab();
        View ptr = records.findViewById(R.id.ptr_layout);
        ListView list = (ListView) records.findViewById(R.id.listView);
        awaitPage(1);
        assertEquals("1", page(0));

        InviteTab.drag(ptr, 600, 100);
        awaitPage(2);
        assertEquals("2", page(1));
        assertEquals(2, list.getAdapter().getCount());

        server.answer("{\"" + PATH + "\":" + ok("[]") + "}");
        InviteTab.drag(ptr, 600, 100);
        awaitPage(3);
        assertEquals("3", page(2));
        assertEquals("没有更多了", ShadowToast.getTextOfLatestToast());
        InviteTab.drag(ptr, 600, 100);
        awaitPage(4);
        assertEquals("3", page(3));
        assertEquals(2, list.getAdapter().getCount());

        server.answer("{\"" + PATH + "\":" + ok("[" + WANG + "]") + "}");
        InviteTab.drag(ptr, 100, 700);
        awaitPage(5);
        assertEquals("1", page(4));
        assertEquals(1, list.getAdapter().getCount());
    }
}
