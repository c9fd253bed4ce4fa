/*
 * Checks the help list. Rows come from /api/help/list, asked for with platformType 2, and tapping
 * a row opens the web screen with that row's title. The web address is the row's Url with {domain}
 * replaced by the app's domain and the signed-in user's token and userId appended. The web screen
 * then loads exactly that address.
 */
package com.evrinor.web.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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
public class HelpServiceActivityTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    @Test
    public void helpEntriesAreListedAndEachOpensInTheWebScreen() throws Exception {
        server.answer("{\"/api/help/list\": {\"status\":\"1\",\"msg\":\"\",\"data\":["
                + "{\"Title\":\"如何收款\",\"Url\":\"{domain}/help/1.html\"},{\"Title\":\"如何提现\",\"Url\":\"{domain}/help/2.html\"}]}}");
        // Even with null, sign-in leaves the token tk and user 2001 that the page address carries.
        AppHost.signIn(null);
        HelpServiceActivity.start(ScreenKit.host());
        HelpServiceActivity help = AppHost.openNext();
        final ListView list = help.findViewById(R.id.listView);
        // Rows appear only after the list request answers, so the test waits for both.
        AppHost.until(() -> list.getChildCount() == 2);
        assertEquals("2", server.sent("/api/help/list", "platformType"));
        assertEquals("如何提现", ((TextView) list.getChildAt(1).findViewById(R.id.helpNameView)).getText().toString());

        list.getChildAt(1).performClick();
        Intent web = AppHost.nextStarted();
        assertEquals("如何提现", web.getStringExtra("tag_title"));
        // The Url's {domain} becomes the app's domain, and the token and user id follow as query
        // parameters.
        String page = WebApplication.getInstance().getDomainUrl() + "/help/2.html?token=tk&userId=2001";
        assertEquals(page, web.getStringExtra("tag_url"));
        WebViewActivity screen = AppHost.open(web);
        // The web screen's own view loads the same address the intent carried.
        assertEquals(page, shadowOf(screen.webLayout.webView).getLastLoadedUrl());
    }
}
