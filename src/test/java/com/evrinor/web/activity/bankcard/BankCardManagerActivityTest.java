/*
 * Robolectric test of the bank card manager screen, reached from the mine tab's pay card row. Stub
 * answers supply a default withdrawal card and one pay card. The test checks the masked number and
 * name on the first tab and that the tab's icon view stays hidden. It then switches to the second
 * tab and checks that its list holds the one pay card.
 */
package com.evrinor.web.activity.bankcard;

import static com.evrinor.web.CardHost.*;
import static com.evrinor.web.ScreenKit.*;
import static com.evrinor.web.StubServerRule.ok;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ViewFlipper;

import com.evrinor.web.AppHost;
import com.evrinor.web.R;
import com.evrinor.web.StubServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BankCardManagerActivityTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    @Test
    public void payCardRowOpensWithdrawAndPayCardTabs() throws Exception {
        // answers pairs each path with its reply: the default withdrawal card first, then the list
        // of pay cards.
        server.answer(answers("/WithdrawCard/GetDefault", ok("{\"Id\":7,\"AccountName\":\"张三\",\"AccountNo\":\"6222021234567890\",\"BankName\":\"工商银行\"}"),
                "/PayBankCard/List", ok("[{\"Id\":3,\"BankName\":\"招商银行\",\"BankCode\":\"CMB\",\"CardNo\":\"6225881234565678\",\"CardType\":2,\"AccountName\":\"张三\"}]")));
        click(openMineTab(), R.id.payBankCardLayout);
        final Activity manager = AppHost.openNext();
        assertTrue(manager instanceof BankCardManagerActivity);
        // The card loads after the screen opens, so the test waits until the number is shown.
        AppHost.until(() -> text(manager, R.id.accountNoView).length() > 0);
        // The 16-digit number keeps its first and last four digits; the name keeps its last
        // character and adds the bank.
        assertEquals("6222 **** **** 7890", text(manager, R.id.accountNoView));
        assertEquals("*三(工商银行)", text(manager, R.id.accountNameView));
        // Text tabs: the loading picture the code hands them as icons stays hidden.
        ViewGroup tab = (ViewGroup) ((ViewGroup) ((ViewGroup) manager.findViewById(R.id.tl_5)).getChildAt(0)).getChildAt(0);
        assertEquals(View.GONE, ((ViewGroup) tab.getChildAt(0)).getChildAt(0).getVisibility());

        // Index 1 is the second tab, the pay cards.
        tab(manager, R.id.tl_5, 1);
        final ViewFlipper flipper = manager.findViewById(R.id.viewflipper);
        // Waits until the flipper shows its child at index 2, which is where the list is checked.
        AppHost.until(() -> flipper.getDisplayedChild() == 2);
        assertEquals(1, ((ListView) manager.findViewById(R.id.list_view)).getAdapter().getCount());
    }
}
