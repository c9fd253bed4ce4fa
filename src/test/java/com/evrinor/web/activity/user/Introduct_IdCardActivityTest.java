/*
 * Tests the ID check that an unverified user meets when tapping 邀请商户 on the invite tab.
 * tapInviteUnverified opens that tab with IDStatus 0 and taps share, which starts
 * Introduct_IdCardActivity for result. submit types a name and an ID number and presses submit.
 * The tests check local validation, the trimmed and upper-cased values sent, the OK result and the
 * reloaded user. They also check that a failed user reload still ends as verified.
 */
package com.evrinor.web.activity.user;

import static com.evrinor.web.ScreenKit.click;
import static com.evrinor.web.ScreenKit.type;
import static com.evrinor.web.StubServerRule.ok;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.evrinor.web.AppHost;
import com.evrinor.web.R;
import com.evrinor.web.StubServerRule;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.fragment.InviteTab;
import com.evrinor.web.fragment.TabStatisticsFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Introduct_IdCardActivityTest {

    private static final String PATH = "/api/Account/IDAuth";

    @Rule
    public final StubServerRule server = new StubServerRule();

    private static void submit(Introduct_IdCardActivity verify, String name, String idCard) {
        type(verify, R.id.nameView, name);
        type(verify, R.id.idCardView, idCard);
        click(verify, R.id.submitBtn);
    }

    /**
     * ANSWERS lacks its closing brace, so callers can append entries before adding "}".
     */
    private static final String ANSWERS = "{\"/api/Invite/GetShareInfo\":" + InviteTab.SHARE + ",\"" + PATH + "\":" + ok("null");

    /** The invite tab of a user whose ID is not yet verified, after a tap on 邀请商户. */
    private TabStatisticsFragment tapInviteUnverified() throws Exception {
        server.answer(ANSWERS + "}");
        // The shared user JSON is changed from IDStatus 1 to 0, which makes the user unverified.
        TabStatisticsFragment tab = InviteTab.open(InviteTab.USER.replace("\"IDStatus\":1", "\"IDStatus\":0"));
        tab.getView().findViewById(R.id.shareView).performClick();
        return tab;
    }

    /** An unverified user's 邀请商户 asks for the ID first (request 8); once verified, it opens the invite sheet. */
    @Test
    public void verifiesBeforeInviting() throws Exception {
        TabStatisticsFragment tab = tapInviteUnverified();
        ShadowActivity.IntentForResult request = shadowOf((Activity) tab.getActivity()).getNextStartedActivityForResult();
        assertEquals(8, request.requestCode);
        Introduct_IdCardActivity verify = AppHost.open(request.intent);
        // Re-answering with GetUser returning the unverified-free shared user lets the screen
        // reload a verified user after the check.
        server.answer(ANSWERS + ",\"/api/Account/GetUser\":" + ok(InviteTab.USER) + "}");

        // An empty name is refused first. A number that differs only in its last character from
        // the accepted one is refused next, and neither sends a request.
        submit(verify, "", "11010519491231002X");
        assertEquals("请输入真实姓名", ShadowToast.getTextOfLatestToast());
        submit(verify, "张三", "110105194912310021");
        assertEquals("请输入正确的身份证号码", ShadowToast.getTextOfLatestToast());
        AppHost.run(200);
        assertEquals(0, server.requests(PATH).size());

        // The name is trimmed, and the lowercase x is sent as an uppercase X.
        submit(verify, " 张三 ", "11010519491231002x");
        assertTrue(AppHost.until(() -> verify.isFinishing()));
        assertEquals("张三", server.sent(PATH, "idName"));
        assertEquals("11010519491231002X", server.sent(PATH, "idNumber"));
        assertEquals(Activity.RESULT_OK, shadowOf(verify).getResultCode());
        // The global user now reads IDStatus 1, so the invite tab no longer asks for the check.
        assertEquals(1, WebApplication.getInstance().getUserDetailInfo().getIDStatus());

        assertNotNull(InviteTab.tapSheetEntry(tab, R.id.qrcodeLayout));
    }

    /** A passed check whose user reload the server answers with an HTTP error still closes the screen as verified. */
    @Test
    public void passedCheckClosesVerifiedWhenTheUserReloadFails() throws Exception {
        TabStatisticsFragment tab = tapInviteUnverified();
        Introduct_IdCardActivity verify = AppHost.open(shadowOf((Activity) tab.getActivity()).getNextStartedActivityForResult().intent);
        // GetUser now answers HTTP 404, yet the screen still sets RESULT_OK and shows the success
        // toast.
        server.answer(ANSWERS + ",\"/api/Account/GetUser\":{\"httpStatus\":404,\"body\":{\"Message\":\"x\"}}}");
        submit(verify, "张三", "11010519491231002X");
        assertTrue(AppHost.until(() -> verify.isFinishing()));
        assertEquals(Activity.RESULT_OK, shadowOf(verify).getResultCode());
        assertEquals(verify.getString(R.string.idcard_success), ShadowToast.getTextOfLatestToast());
    }
}
