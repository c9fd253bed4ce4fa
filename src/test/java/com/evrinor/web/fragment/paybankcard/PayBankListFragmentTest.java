package com.evrinor.web.fragment.paybankcard;

import static com.evrinor.web.CardHost.answers;
import static com.evrinor.web.CardHost.fail;
import static com.evrinor.web.CardHost.ok;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ViewFlipper;

import com.evrinor.web.AppHost;
import com.evrinor.web.CardHost;
import com.evrinor.web.R;
import com.evrinor.web.StubServerRule;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.activity.bankcard.BankCardManagerActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PayBankListFragmentTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    @Test
    public void refusedListShowsTheReasonAndReloadsOnRequest() throws Exception {
        server.answer(answers("/WithdrawCard/GetDefault", ok("null"), "/PayBankCard/List", fail("服务繁忙")));
        AppHost.signIn(CardHost.USER);
        Activity manager = AppHost.open(new Intent(WebApplication.getInstance(), BankCardManagerActivity.class));
        ((ViewGroup) ((ViewGroup) manager.findViewById(R.id.tl_5)).getChildAt(0)).getChildAt(1).performClick();
        final ViewFlipper flipper = manager.findViewById(R.id.viewflipper);
        AppHost.until(() -> "服务繁忙".equals(CardHost.message()));
        assertEquals(1, flipper.getDisplayedChild());

        server.answer(answers("/PayBankCard/List", ok("[{\"Id\":3,\"BankName\":\"招商银行\",\"BankCode\":\"CMB\",\"CardNo\":\"6225881234565678\",\"CardType\":1,\"AccountName\":\"张三\"}]")));
        CardHost.confirm();
        CardHost.click(manager, R.id.reloadbtn);
        AppHost.until(() -> flipper.getDisplayedChild() == 2);
        assertEquals(1, ((ListView) manager.findViewById(R.id.list_view)).getAdapter().getCount());
    }
}
