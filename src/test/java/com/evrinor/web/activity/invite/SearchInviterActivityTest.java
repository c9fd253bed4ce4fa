/*
 * Checks the inviter search screen from start to result. It is started for a result with a request
 * code, and a mobile number is searched through GetDefaultShopByMobile. Tapping the found shop
 * returns the inviter to the caller. Robolectric only records the started intent, so the test
 * opens it itself with AppHost.open.
 */
package com.evrinor.web.activity.invite;

import static com.evrinor.web.StubServerRule.ok;
import static com.evrinor.web.fragment.InviteTab.expect;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evrinor.web.AppHost;
import com.evrinor.web.R;
import com.evrinor.web.ScreenKit;
import com.evrinor.web.StubServerRule;
import com.evrinor.web.model.ResponseModel.user.InviterInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Nothing in the app starts this screen: it is opened through its own starter, from a plain screen. */
@RunWith(RobolectricTestRunner.class)
public class SearchInviterActivityTest {

    private static final String PATH = "/api/Shop/GetDefaultShopByMobile";

    @Rule
    public final StubServerRule server = new StubServerRule();

    @Test
    public void searchByMobileAndPickReturnsInviter() throws Exception {
        server.answer("{\"" + PATH + "\":" + ok("{\"Name\":\"李四\"}") + "}");
        Activity caller = ScreenKit.host();
        SearchInviterActivity.start(caller, 7);
        // The request code passed to start comes back with the recorded intent, and the screen is
        // opened from that intent.
        ShadowActivity.IntentForResult request = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(7, request.requestCode);
        SearchInviterActivity search = AppHost.open(request.intent);

        ((EditText) search.findViewById(R.id.mobileView)).setText("1380000");
        search.findViewById(R.id.searchView).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        AppHost.run(200);
        assertEquals(0, server.requests(PATH).size());

        ((EditText) search.findViewById(R.id.mobileView)).setText("13900001111");
        search.findViewById(R.id.searchView).performClick();
        AppHost.until(() -> search.findViewById(R.id.searchResultLayout).getVisibility() == View.VISIBLE);
        assertEquals("13900001111", server.sent(PATH, "mobile"));
        expect(search, R.id.nameView, "李四");

        // Tapping the result finishes the screen with RESULT_OK. The inviter travels as a
        // Serializable InviterInfo under Intent.EXTRA_CC, and its name matches the answer.
        search.findViewById(R.id.searchResultLayout).performClick();
        assertTrue(search.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        Intent result = shadowOf(search).getResultIntent();
        assertEquals("李四", ((InviterInfo) result.getSerializableExtra(Intent.EXTRA_CC)).getName());
    }
}
