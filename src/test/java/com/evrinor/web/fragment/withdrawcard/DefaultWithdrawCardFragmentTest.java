/*
 * Tests the default withdraw card screen's empty view through two states. A failed load offers a
 * retry. A load that returns no card offers to add one, which starts AddBackCardActivity for a
 * result with request code 501.
 */
package com.evrinor.web.fragment.withdrawcard;

import static com.evrinor.web.CardHost.*;
import static com.evrinor.web.ScreenKit.*;
import static com.evrinor.web.StubServerRule.ok;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.evrinor.web.AppHost;
import com.evrinor.web.R;
import com.evrinor.web.StubServerRule;
import com.evrinor.web.activity.AddBackCardActivity;
import com.evrinor.web.activity.withdraw.DefaultWithdrawCardActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class DefaultWithdrawCardFragmentTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    @Test
    public void failedLoadOffersRetryAndNoCardOffersToAddOne() throws Exception {
        // Every card request fails with HTTP 500 and an empty body.
        server.answer(answers("/WithdrawCard/GetDefault", "{\"httpStatus\":500,\"body\":\"\"}"));
        AppHost.signIn(USER);
        final Activity screen = AppHost.open(DefaultWithdrawCardActivity.class);
        // It loads twice as it first shows (onFirstLoad and onResume); both fail.
        AppHost.until(() -> server.requests("/api/WithdrawCard/GetDefault").size() == 2);
        // Lets the failure reach the empty view before its texts are read.
        AppHost.run(300);
        assertEquals("重新获取", text(screen, R.id.nullDataClickView));
        assertEquals("获取到账卡失败", text(screen, R.id.nullTextView));

        // An empty (null) card now comes back, so the retry ends with the add-card offer.
        server.answer(answers("/WithdrawCard/GetDefault", ok("null")));
        click(screen, R.id.nullDataClickView);
        AppHost.until(() -> "添加到账卡".equals(text(screen, R.id.nullDataClickView)));
        // The two failed loads plus the one made by the retry tap give three requests.
        assertEquals(3, server.requests("/api/WithdrawCard/GetDefault").size());

        click(screen, R.id.nullDataClickView);
        IntentForResult add = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(AddBackCardActivity.class.getName(), add.intent.getComponent().getClassName());
        assertEquals(501, add.requestCode);
    }
}
