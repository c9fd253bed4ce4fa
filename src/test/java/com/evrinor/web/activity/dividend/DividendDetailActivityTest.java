package com.evrinor.web.activity.dividend;

import static com.evrinor.web.fragment.InviteTab.ok;
import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.evrinor.web.AppHost;
import com.evrinor.web.R;
import com.evrinor.web.StubServerRule;

import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DividendDetailActivityTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    @Test
    public void detailRowOpensItsDividend() throws Exception {
        server.answer("{\"" + DividendListActivityTest.PATH + "\":" + DividendListActivityTest.ROWS + ",\"/api/Dividend/Detail\":"
                + ok("{\"TypeName\":\"推广奖励\",\"Dividend\":12,\"Tax\":1.5,\"AfterTaxDividend\":10.5,\"Time\":\"2024-05-01 10:30:00\",\"Remark\":\"邀请王五开店\"}") + "}");
        DividendListActivity list = DividendListActivityTest.openFromTab(server);
        ((ListView) list.findViewById(R.id.listView)).getChildAt(2).performClick();

        final DividendDetailActivity detail = AppHost.openNext();
        AppHost.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((TextView) detail.findViewById(R.id.remarkView)).getText().length() > 0;
            }
        });
        assertEquals("81", server.sent("/api/Dividend/Detail", "id"));
        assertEquals("g81", server.sent("/api/Dividend/Detail", "guid"));
        assertEquals("￥12.00", ((TextView) detail.findViewById(R.id.dividendView)).getText().toString());
        assertEquals("￥1.50", ((TextView) detail.findViewById(R.id.taxView)).getText().toString());
        assertEquals("￥10.50", ((TextView) detail.findViewById(R.id.afterTaxView)).getText().toString());
        assertEquals("邀请王五开店", ((TextView) detail.findViewById(R.id.remarkView)).getText().toString());
    }
}
