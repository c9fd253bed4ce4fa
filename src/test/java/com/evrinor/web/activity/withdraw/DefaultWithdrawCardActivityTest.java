/*
 * Tests that the Mine tab's bank-card row opens the default withdraw-card screen. That screen
 * requests the signed-in shop's default card and shows the card holder's name masked, followed by
 * the bank name.
 */
package com.evrinor.web.activity.withdraw;

import static com.evrinor.web.CardHost.*;
import static com.evrinor.web.ScreenKit.*;
import static com.evrinor.web.StubServerRule.ok;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.evrinor.web.AppHost;
import com.evrinor.web.R;
import com.evrinor.web.StubServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DefaultWithdrawCardActivityTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    @Test
    public void withdrawCardRowShowsTheShopsDefaultCard() throws Exception {
        server.answer(answers("/WithdrawCard/GetDefault", ok("{\"Id\":7,\"AccountName\":\"张三丰\",\"AccountNo\":\"6222021234567890123\",\"BankName\":\"工商银行\"}")));
        click(openMineTab(), R.id.bankcardLayout);
        final Activity screen = AppHost.openNext();
        assertTrue(screen instanceof DefaultWithdrawCardActivity);
        // An account number appearing means the card has loaded, so the checks below see the final
        // text.
        AppHost.until(() -> text(screen, R.id.accountNoView).length() > 0);
        assertEquals("1001", server.sent("/api/WithdrawCard/GetDefault", "shopId"));
        // A three-character holder name shows as two asterisks plus its last character, followed
        // by the bank name in parentheses.
        assertEquals("**丰(工商银行)", text(screen, R.id.accountNameView));
    }
}
