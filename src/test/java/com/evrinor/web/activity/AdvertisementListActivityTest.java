/*
 * Checks the ad-template list reached from the invite tab's share sheet. Its rows come from the
 * template request, and tapping a row asks the server for that template's page address. The page
 * then opens in the web screen, with the template name as its title. One answer holds all three
 * request paths, so it is set before any screen opens.
 */
package com.evrinor.web.activity;

import static com.evrinor.web.StubServerRule.ok;
import static com.evrinor.web.fragment.InviteTab.expect;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.evrinor.web.AppHost;
import com.evrinor.web.R;
import com.evrinor.web.StubServerRule;
import com.evrinor.web.fragment.InviteTab;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdvertisementListActivityTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    @Test
    public void templateTapOpensItsPromotionPage() throws Exception {
        server.answer("{\"/api/Invite/GetShareInfo\":" + InviteTab.SHARE
                + ",\"/api/ad/getAdTemplates\":" + ok("[{\"Id\":\"9\",\"Name\":\"开店海报\"}]")
                + ",\"/api/ad/GetAdUrl\":" + ok("\"https://127.0.0.1/ad/9\"") + "}");
        AdvertisementListActivity list = AppHost.open(
                InviteTab.tapSheetEntry(InviteTab.open(InviteTab.USER), R.id.acShareLayout));
        ListView rows = (ListView) list.findViewById(R.id.listView);
        // Rows fill in once the template request answers, so the test waits for the first child.
        AppHost.until(() -> rows.getChildCount() > 0);
        expect(rows.getChildAt(0), R.id.nameView, "开店海报");

        rows.performItemClick(rows.getChildAt(0), 0, 0);
        Intent page = AppHost.started();
        // The template's Id travels as adId in the address request.
        assertEquals("9", server.sent("/api/ad/GetAdUrl", "adId"));
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("开店海报", page.getStringExtra("tag_title"));
        assertEquals("https://127.0.0.1/ad/9", page.getStringExtra("tag_url"));
    }
}
