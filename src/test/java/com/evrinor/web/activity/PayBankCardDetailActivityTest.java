/*
 * Checks the pay-card detail screen end to end. With stubbed answers for the card list, the
 * default withdraw card and delete, it signs in, opens the pay-card list and taps its first row.
 * It then verifies the masked card fields on the detail screen. Last, it confirms the delete
 * dialog, which must send the card id and finish the screen with RESULT_OK.
 */
package com.evrinor.web.activity;

import static com.evrinor.web.CardHost.*;
import static com.evrinor.web.ScreenKit.*;
import static com.evrinor.web.StubServerRule.ok;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evrinor.web.AppHost;
import com.evrinor.web.R;
import com.evrinor.web.StubServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PayBankCardDetailActivityTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    @Test
    public void payCardRowOpensItsDetailWhereItIsDeleted() throws Exception {
        // Only the List answer carries data: one card with CardType 2 and Id 3. The Id is what the
        // delete request must later send.
        server.answer(answers("/WithdrawCard/GetDefault", ok("null"), "/paybankcard/Delete", ok("null"),
                "/PayBankCard/List", ok("[{\"Id\":3,\"BankName\":\"招商银行\",\"BankCode\":\"CMB\",\"CardNo\":\"6225881234565678\",\"CardType\":2,"
                        + "\"AccountName\":\"张三丰\",\"Mobile\":\"139****5678\",\"ModifyTime\":\"2025-03-01 10:20\"}]")));
        AppHost.signIn(USER);
        tapRow(openPayCards(), 0);
        Activity detail = AppHost.openNext();
        assertTrue(detail instanceof PayBankCardDetailActivity);
        ListView cards = detail.findViewById(R.id.cardListView);
        // The row is built straight from the adapter rather than read from the laid-out list, so
        // it exists whether or not layout has run.
        View row = cards.getAdapter().getView(0, null, cards);
        // The title joins the bank name with the account holder's name in brackets.
        assertEquals("招商银行(张三丰)", ((TextView) row.findViewById(R.id.bankNameView)).getText().toString());
        assertEquals("信用卡", ((TextView) row.findViewById(R.id.bankCardTypeNameView)).getText().toString());
        // Only the last four digits of the 16-digit number are kept, in four groups of four.
        assertEquals("**** **** **** 5678", ((TextView) row.findViewById(R.id.bankCardNoView)).getText().toString());
        // The account name keeps its first character and hides the rest with one star each: a
        // three-character name gives a character followed by **.
        assertEquals("张**", text(detail, R.id.accountNameView));
        assertEquals("139****5678", text(detail, R.id.mobileView));
        assertEquals("2025-03-01 10:20", text(detail, R.id.modifyTimeView));

        click(detail, R.id.deleteBtn);
        assertEquals("确定删除这张付款卡？", message());
        // Confirming the dialog sends the delete. The wait lets the request and the screen's
        // finish complete before they are checked.
        press(true);
        AppHost.until(detail::isFinishing);
        assertEquals("3", server.sent("/api/paybankcard/Delete", "id"));
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
    }
}
