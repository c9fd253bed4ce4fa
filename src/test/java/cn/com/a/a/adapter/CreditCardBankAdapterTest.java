/*
 * Robolectric test of the credit-card bank grid on the invite tab, run against a stub server. The
 * stub answers three endpoints. A user whose ID is not yet verified opens the tab and taps the
 * first bank. That tap starts ID verification for a result. After IDStatus is set to 1 on the
 * shared user info, the same tap requests card access and opens the returned Url in the external
 * web view. The test then checks each parameter the access request sent.
 */
package cn.com.a.a.adapter;

import static com.evrinor.web.StubServerRule.ok;
import static com.evrinor.web.fragment.InviteTab.expect;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrinor.web.AppHost;
import com.evrinor.web.R;
import com.evrinor.web.StubServerRule;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.activity.WebViewForExternalActivity;
import com.evrinor.web.activity.user.Introduct_IdCardActivity;
import com.evrinor.web.fragment.InviteTab;
import com.evrinor.web.fragment.TabStatisticsFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class CreditCardBankAdapterTest {

    /**
     * The same path feeds the stub answer and the later checks of what was sent.
     */
    private static final String ACCESS = "/api/creditcard/cardaccess";

    @Rule
    public final StubServerRule server = new StubServerRule();

    /** A bank of the invite tab's grid: an unverified user verifies first (request 10), then gets the bank's page. */
    @Test
    public void bankTapVerifiesThenOpensApplicationPage() throws Exception {
        // Each key is a request path mapped to an ok(...) body. The IdCard returned by GetDefault
        // is expected back later as the access request's idcard parameter.
        server.answer("{\"/api/creditcard/bank\":" + ok("[{\"Name\":\"招商银行\",\"StationChannelId\":\"31\"}]")
                + ",\"/api/WithdrawCard/GetDefault\":" + ok("{\"IdCard\":\"110101199003071234\"}")
                + ",\"" + ACCESS + "\":" + ok("{\"Url\":\"https://bank.example/apply\"}") + "}");
        // Turns the base user into an unverified one and adds a mobile number. The access request
        // is later expected to carry that number as mobile.
        TabStatisticsFragment tab = InviteTab.open(InviteTab.USER.replace("\"IDStatus\":1", "\"IDStatus\":0,\"Mobile\":\"13800000000\""));
        ViewGroup grid = (ViewGroup) tab.getView().findViewById(R.id.creditCardBankView);
        // The bank list loads asynchronously, so the test waits until the grid has a cell before
        // looking at it.
        AppHost.until(() -> grid.getChildCount() > 0);
        assertEquals(View.VISIBLE, tab.getView().findViewById(R.id.creditCardLayout).getVisibility());
        View cell = grid.getChildAt(0);
        expect(cell, R.id.tv_name, "招商银行");

        cell.findViewById(R.id.layout).performClick();
        ShadowActivity.IntentForResult verify = shadowOf((Activity) tab.getActivity()).getNextStartedActivityForResult();
        assertEquals(Introduct_IdCardActivity.class.getName(), verify.intent.getComponent().getClassName());
        assertEquals(10, verify.requestCode);
        AppHost.nextStarted();

        // Changing the status on the shared user info is what lets the second tap skip
        // verification and go to the access request.
        WebApplication.getInstance().getUserDetailInfo().setIDStatus(1);
        cell.findViewById(R.id.layout).performClick();
        Intent page = AppHost.started();
        assertEquals(WebViewForExternalActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://bank.example/apply", page.getStringExtra("tag_url"));
        // GetDefault is asked with the shop id. The remaining checks tie each access parameter to
        // its source: the user's name and mobile, GetDefault's IdCard, and the bank's
        // StationChannelId.
        assertEquals("1001", server.sent("/api/WithdrawCard/GetDefault", "shopId"));
        assertEquals("张三", server.sent(ACCESS, "name"));
        assertEquals("13800000000", server.sent(ACCESS, "mobile"));
        assertEquals("110101199003071234", server.sent(ACCESS, "idcard"));
        assertEquals("31", server.sent(ACCESS, "stationChannelId"));
    }
}
