/*
 * Robolectric test of the dividend detail screen. It reuses the dividend-list fixture and opener
 * from DividendListActivityTest, taps the detail row, and checks that the detail request is keyed
 * by the row's Id and Guid. It also checks that the amounts are shown as yuan with two decimals.
 */
package com.evrinor.web.activity.dividend;

import static com.evrinor.web.StubServerRule.ok;
import static com.evrinor.web.fragment.InviteTab.expect;
import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.evrinor.web.AppHost;
import com.evrinor.web.R;
import com.evrinor.web.StubServerRule;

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
        // The list answer is the shared three-row fixture, so the detail row is child 2, after the
        // pinned header and the day total.
        server.answer("{\"" + DividendListActivityTest.PATH + "\":" + DividendListActivityTest.ROWS + ",\"/api/Dividend/Detail\":"
                + ok("{\"TypeName\":\"推广奖励\",\"Dividend\":12,\"Tax\":1.5,\"AfterTaxDividend\":10.5,\"Remark\":\"邀请王五开店\"}") + "}");
        DividendListActivity list = DividendListActivityTest.openFromTab(server);
        ((ListView) list.findViewById(R.id.listView)).getChildAt(2).performClick();

        DividendDetailActivity detail = AppHost.openNext();
        expect(detail, R.id.remarkView, "邀请王五开店");
        // The id and guid sent are the Id 81 and Guid g81 of the tapped row, not values from the
        // detail answer.
        assertEquals("81", server.sent("/api/Dividend/Detail", "id"));
        assertEquals("g81", server.sent("/api/Dividend/Detail", "guid"));
        // Dividend 12, Tax 1.5 and AfterTaxDividend 10.5 from the answer are each shown with a ￥
        // sign and two decimals.
        expect(detail, R.id.dividendView, "￥12.00");
        expect(detail, R.id.taxView, "￥1.50");
        expect(detail, R.id.afterTaxView, "￥10.50");
    }
}
