package com.evrinor.web.activity.bankcard;

import static com.evrinor.web.CardHost.answers;
import static com.evrinor.web.CardHost.ok;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.evrinor.web.AppHost;
import com.evrinor.web.CardHost;
import com.evrinor.web.R;
import com.evrinor.web.StubServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BankCardManagerActivityTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    @Test
    public void payCardRowOpensBothTabs() throws Exception {
        server.answer(answers(
                "/WithdrawCard/GetDefault", ok("{\"Id\":7,\"AccountName\":\"张三\",\"AccountNo\":\"6222021234567890\",\"BankName\":\"工商银行\",\"BankCode\":\"ICBC\"}"),
                "/PayBankCard/List", ok("[{\"Id\":3,\"BankName\":\"招商银行\",\"BankCode\":\"CMB\",\"CardNo\":\"6225881234565678\",\"CardType\":2,\"AccountName\":\"张三\"}]")));
        Activity main = CardHost.openMineTab();
        CardHost.click(main, R.id.payBankCardLayout);
        final Activity manager = AppHost.openNext();
        assertTrue(manager instanceof BankCardManagerActivity);

        final TextView no = manager.findViewById(R.id.accountNoView);
        AppHost.until(() -> no.getText().length() > 0);
        assertEquals("6222 **** **** 7890", no.getText().toString());
        assertEquals("*三(工商银行)", ((TextView) manager.findViewById(R.id.accountNameView)).getText().toString());

        // Text tabs: the loading picture the code hands over as their icons stays hidden.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) manager.findViewById(R.id.tl_5)).getChildAt(0);
        View icon = ((ViewGroup) ((ViewGroup) tabs.getChildAt(0)).getChildAt(0)).getChildAt(0);
        assertEquals(View.GONE, icon.getVisibility());
        tabs.getChildAt(1).performClick();
        final ViewFlipper flipper = manager.findViewById(R.id.viewflipper);
        AppHost.until(() -> flipper.getDisplayedChild() == 2);
        assertEquals("1", server.sent("/api/PayBankCard/List", "pageIndex"));
        ListView list = manager.findViewById(R.id.list_view);
        assertEquals(1, list.getAdapter().getCount());
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
        }
    }
}
