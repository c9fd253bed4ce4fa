/*
 * Tests the card list reached from the default-card screen's switch button. The list is requested
 * with masking on. A card that is not the default can be made the default, and a card can be
 * deleted after a confirmation that names the end of its number. Each completed change is followed
 * by another GetList request, so the test counts GetList requests to know when a change has
 * finished.
 */
package com.evrinor.web.activity.withdraw;

import static com.evrinor.web.CardHost.*;
import static com.evrinor.web.ScreenKit.*;
import static com.evrinor.web.StubServerRule.ok;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.evrinor.web.AppHost;
import com.evrinor.web.R;
import com.evrinor.web.StubServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WithdrawCardListActivityTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    @Test
    public void switchCardListsCardsSetsDefaultAndDeletes() throws Exception {
        // GetDefault answers null, so the default screen opens with no card. Card 7 is marked
        // IsDefault 1 and card 8 is not.
        server.answer(answers("/WithdrawCard/GetDefault", ok("null"), "/WithdrawCard/SetDefault", ok("null"), "/WithdrawCard/Delete", ok("null"),
                "/WithdrawCard/GetList", ok("[{\"Id\":7,\"AccountName\":\"张三\",\"AccountNo\":\"6222021234567890\",\"BankName\":\"工商银行\",\"BankCode\":\"ICBC\",\"IsDefault\":1},"
                        + "{\"Id\":8,\"AccountName\":\"张三\",\"AccountNo\":\"6217001234561234\",\"BankName\":\"建设银行\",\"BankCode\":\"CCB\"}]")));
        AppHost.signIn(USER);
        click(AppHost.open(DefaultWithdrawCardActivity.class), R.id.switchView);
        Activity screen = AppHost.openNext();
        assertTrue(screen instanceof WithdrawCardListActivity);
        final ListView list = screen.findViewById(R.id.list_view);
        AppHost.until(() -> list.getAdapter().getCount() == 2);
        // The list request asks for masked numbers with isMask 1.
        assertEquals("1", server.sent("/api/WithdrawCard/GetList", "isMask"));

        // The default card's row hides its set-default button; card 8's row at position 1 offers
        // it.
        assertEquals(View.GONE, list.getAdapter().getView(0, null, list).findViewById(R.id.setDefaultView).getVisibility());
        list.getAdapter().getView(1, null, list).findViewById(R.id.setDefaultView).performClick();
        // Setting the default reloads the list, so the second GetList request marks this change as
        // done.
        AppHost.until(() -> server.requests("/api/WithdrawCard/GetList").size() == 2);
        assertEquals("8", server.sent("/api/WithdrawCard/SetDefault", "cardId"));
        assertEquals("已设为默认到账卡", message());
        press(true);

        list.getAdapter().getView(0, null, list).findViewById(R.id.deleteView).performClick();
        // The confirmation names the last three digits of card 7's number, 6222021234567890, which
        // are 890.
        assertEquals("确定删除尾号890的到账卡？", message());
        press(true);
        // The third GetList request, the reload after the delete, marks the deletion as done.
        AppHost.until(() -> server.requests("/api/WithdrawCard/GetList").size() == 3);
        assertEquals("7", server.sent("/api/WithdrawCard/Delete", "cardId"));
        assertEquals("删除成功", message());
    }
}
